package norterex;

public final class ExternalToolConfig {
   public ExternalToolConfig(SettingsStore settings) {
   }

   ExternalTool findTool(String fileName, boolean isFile) {
      throw new UnsupportedOperationException();
   }

   ToolEnvironment getEnvironment() {
      throw new UnsupportedOperationException();
   }
}
