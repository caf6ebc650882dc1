/*
 * Reads compare tools from the numbered settings diffTool.<n>.pattern, .command and .type, n from
 * 1, stopping at the first n without a pattern. A file gets every tool whose globs match its name,
 * in settings order, or only the built-in compare when none matches; getTool takes the first.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public final class DiffToolRegistry implements DiffToolSettings {
   private final SettingsStore settings;

   public DiffToolRegistry(SettingsStore settings) {
      this.settings = settings;
   }

   @Override
   public boolean isSelectionEnabled() {
      return Boolean.parseBoolean(settings.get("diffTool.select", "true"));
   }

   public DiffTool getTool(String fileName) {
      return getMatchingTools(fileName).getFirst();
   }

   public List<DiffTool> getMatchingTools(String fileName) {
      List<DiffTool> tools = new ArrayList<>();
      for (int i = 1; settings.get("diffTool." + i + ".pattern", null) != null; i++) {
         String prefix = "diffTool." + i + ".";
         // The name is the command's first word; an entry without a command gets an empty name and
         // a null command, so the check below drops it.
         DiffTool tool = new DiffTool(new ExternalTool.Command(settings.get(prefix + "command", "")).getExecutable(), settings.get(prefix + "pattern", ""), settings.get(prefix + "command", null),
            "viewer".equals(settings.get(prefix + "type", "diff")));
         if ((tool.isExternalDiff() || tool.isExternalViewer()) && tool.matches(fileName)) {
            tools.add(tool);
         }
      }
      return tools.isEmpty() ? List.of(DiffTool.BUILT_IN) : tools;
   }
}
