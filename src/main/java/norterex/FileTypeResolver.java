package norterex;

// the merge tools of the settings: mergeTool.<n>.pattern (a glob on the file name) with mergeTool.<n>.command, n from 1 on
public final class FileTypeResolver {
   MergeToolConfig resolve(String fileName) {
      SettingsStore settings = SettingsStore.getInstance();
      for (int i = 1; ; i++) {
         String pattern = settings.get("mergeTool." + i + ".pattern", null);
         if (pattern == null) {
            return new MergeToolConfig(null);
         }
         if (ExternalTool.matches(pattern, fileName)) {
            return new MergeToolConfig(settings.get("mergeTool." + i + ".command", null));
         }
      }
   }

   // whether a file merged with a tool gets the follow-up (marked resolved) when the tool ends with success
   boolean isRefreshEnabled() {
      return Boolean.parseBoolean(SettingsStore.getInstance().get("mergeTool.markResolved", "true"));
   }
}
