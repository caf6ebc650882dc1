package norterex;

import java.nio.file.Path;
import java.util.List;

public interface CommandOutput {
   void showExecutedCommand(Path workingDirectory, List commandLine);

   void appendError(String text);

   void setFailed();
}
