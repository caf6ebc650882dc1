package norterex;

import java.nio.file.Path;
import java.util.List;

/**
 * Shows what a command run with its output shown does; called from any thread.
 */
public interface CommandOutput {
   void showExecutedCommand(Path workingDirectory, List commandLine);

   void appendOutput(String text);

   void appendError(String text);

   void setFailed();
}
