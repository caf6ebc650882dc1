package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
         DiffTool tool = new DiffTool(settings.get(prefix + "command", "").trim().split("\\s+")[0], settings.get(prefix + "pattern", ""), settings.get(prefix + "command", null),
            "viewer".equals(settings.get(prefix + "type", "diff")), new HashSet<>(Arrays.asList(settings.get(prefix + "modes", "diff").split(","))));
         if ((tool.isExternalDiff() || tool.isExternalViewer()) && tool.matches(fileName)) {
            tools.add(tool);
         }
      }
      return tools.isEmpty() ? List.of(DiffTool.BUILT_IN) : tools;
   }
}
