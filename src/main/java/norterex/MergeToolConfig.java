package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

// the merge tool configured for a file type: a command line whose ${base}, ${left}, ${right}, ${result}, ${title} and ${encoding} take the merge's values
final class MergeToolConfig {
   @Nullable
   private final String command;

   MergeToolConfig(@Nullable String command) {
      this.command = command;
   }

   boolean usesExternalTool() {
      return command != null;
   }

   // runs the tool and waits for it, the windows kept alive; true if it ended with success
   boolean launch(MergeInput input, String encoding, String title, UiContext context) {
      Map<String, String> values = Map.of(
         "base", String.valueOf(input.getBaseFile()), "left", input.getLeftFile().toString(), "right", input.getRightFile().toString(),
         "result", input.getResultFile().toString(), "title", title, "encoding", encoding
      );
      ExternalTool.Command commandLine = new ExternalTool.Command(Assertions.notNull(command));
      Display display = context.getDisplay();
      try {
         Process process = new ProcessBuilder(commandLine.buildCommandLine(values)).directory(input.getResultFile().toAbsolutePath().getParent().toFile()).inheritIO().start();
         process.onExit().thenRun(() -> display.asyncExec(() -> {}));
         while (process.isAlive()) {
            if (!display.readAndDispatch()) {
               display.sleep();
            }
         }
         return process.exitValue() == 0;
      } catch (IOException e) {
         Dialogs.showError("mergeToolFailed", title, "'" + commandLine.getExecutable() + "' could not be invoked.", e.getMessage(), false, context);
         return false;
      }
   }
}
