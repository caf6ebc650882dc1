/*
 * Describes either one configured compare tool or the built-in compare, and turns a tool into a
 * Launcher that runs its command line. A tool with a null command is the built-in one; otherwise
 * the viewer flag separates a viewer, which opens one file, from a diff tool with left, right and
 * an optional base. createDiffLauncher and createViewerLauncher fill the variable map at once. The
 * returned Launcher calls launch only on execute; launch builds an ExternalTool.Command and
 * reports a failed start in an error dialog.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

public final class DiffTool {
   /**
    * With a null command, both isExternalDiff and isExternalViewer are false, and toString shows
    * only the name.
    */
   public static final DiffTool BUILT_IN = new DiffTool("Built-in File Compare", "", null, false);
   public static final Mode MERGE_CAPABILITY = Mode.MERGE;

   public enum Mode {
      MERGE;

      public String getId() {
         return name().toLowerCase();
      }
   }

   // external tools are configured for comparing only
   public static final class Capabilities {
      public Set<String> getModes() {
         return Set.of();
      }
   }

   public interface Launcher {
      void execute();
   }

   private final String name;
   private final String patterns;
   private final String command;
   private final boolean viewer;

   DiffTool(String name, String patterns, String command, boolean viewer) {
      this.name = name;
      this.patterns = patterns;
      this.command = command;
      this.viewer = viewer;
   }

   boolean matches(String fileName) {
      return ExternalTool.matches(patterns, fileName);
   }

   public boolean isExternalDiff() {
      return command != null && !viewer;
   }

   public boolean isExternalViewer() {
      return command != null && viewer;
   }

   public Capabilities getCapabilities() {
      return new Capabilities();
   }

   /**
    * Only the command and the viewer flag are compared; name and patterns are ignored, so entries
    * running one command under different globs count as the same tool.
    */
   public static boolean isSame(DiffTool first, DiffTool second) {
      return Objects.equals(first.command, second.command) && first.viewer == second.viewer;
   }

   public static Launcher createDiffLauncher(DiffTool tool, Path leftFile, String leftName, String leftLabel, Path rightFile, String rightName, String rightLabel, Path baseFile, String baseName, String baseLabel, UiContext context, Map variables, Consumer<Map> environmentModifier) {
      // Caller variables go in first, so the left, right and base keys below overwrite any caller
      // value of the same name. A title is the name followed by the label in brackets, e.g.
      // "A.java" and "HEAD" give "A.java (HEAD)".
      Map<String, String> values = new HashMap<>(CollectionUtils.toStringMap(variables));
      values.put("left", leftFile.toString());
      values.put("leftTitle", leftName + " (" + leftLabel + ")");
      values.put("right", rightFile.toString());
      values.put("rightTitle", rightName + " (" + rightLabel + ")");
      if (baseFile != null) {
         values.put("base", baseFile.toString());
         values.put("baseTitle", baseName + " (" + baseLabel + ")");
      }
      // The map is built once and captured, so every execute uses the same values; only left and
      // right are file keys, so a command naming neither gets those two appended but never the
      // base.
      return () -> launch(tool, values, List.of("left", "right"), environmentModifier, context);
   }

   public static Launcher createViewerLauncher(DiffTool tool, Path file, UiContext context) {
      return () -> launch(tool, Map.of("file", file.toString()), List.of("file"), environment -> {}, context);
   }

   private static void launch(DiffTool tool, Map<String, String> values, List<String> fileKeys, Consumer<Map> environmentModifier, UiContext context) {
      String command = Objects.requireNonNull(tool.command);
      // a command that names none of the files gets them appended
      boolean namesFiles = fileKeys.stream().anyMatch(key -> command.contains("${" + key + "}"));
      // Example: "meld" with keys left and right becomes "meld ${left} ${right}", while "meld
      // ${right}" stays as written because it already names one key.
      ExternalTool.Command commandLine = new ExternalTool.Command(namesFiles ? command : command + " ${" + String.join("} ${", fileKeys) + "}");
      try {
         // With no wait timeout, charset or working directory, the process starts and the call
         // returns without waiting for it.
         commandLine.launch(values, environmentModifier, null, null, null);
      } catch (IOException e) {
         Dialogs.showError("diffToolFailed", "File Compare", "'" + commandLine.getExecutable() + "' could not be invoked.", e.getMessage(), false, context, DialogOption.dialogFutherInformation);
      }
   }

   @Override
   public boolean equals(Object obj) {
      // Adds patterns to isSame, so equal tools also have the command and patterns that hashCode
      // hashes.
      return obj instanceof DiffTool tool && isSame(this, tool) && patterns.equals(tool.patterns);
   }

   @Override
   public int hashCode() {
      return Objects.hash(command, patterns);
   }

   @Override
   public String toString() {
      // Example: an external tool shows "meld (*.txt)".
      return command != null ? name + " (" + patterns + ")" : name;
   }
}
