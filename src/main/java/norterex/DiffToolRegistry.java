package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The diff tools configured in the settings, numbered from 1: diffTool.N.pattern (file name
 * globs), diffTool.N.command, diffTool.N.type (diff or viewer), diffTool.N.modes (default
 * "diff"). diffTool.select=false uses the first matching tool instead of letting the user choose.
 */
public final class DiffToolRegistry implements DiffToolSettings {
   private final SettingsStore settings;

   public DiffToolRegistry(@NotNull SettingsStore settings) {
      this.settings = settings;
   }

   @Override
   public boolean isSelectionEnabled() {
      return Boolean.parseBoolean(settings.get("diffTool.select", "true"));
   }

   /**
    * The first configured tool for the file name, else the built-in compare.
    */
   @NotNull
   public DiffTool getTool(@NotNull String fileName) {
      return getMatchingTools(fileName).getFirst();
   }

   /**
    * The configured tools for the file name, else the built-in compare.
    */
   @NotNull
   public List<DiffTool> getMatchingTools(@NotNull String fileName) {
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
