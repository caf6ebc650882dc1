package norterex;

import java.nio.file.Path;
import java.util.List;

/**
 * Shows a running command and its output.
 */
public interface CommandOutput {
   void showExecutedCommand(Path workingDirectory, List commandLine);

   void appendError(String text);

   void setFailed();
}
