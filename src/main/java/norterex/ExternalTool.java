package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Consumer;

public final class ExternalTool {
   public static final ToolVariable FILE = new ToolVariable("file", "File");
   public static final ToolVariable FILE_NAME = new ToolVariable("fileName", "File Name");
   public static final ToolVariable FILE_URI = new ToolVariable("fileUri", "File URI");
   public static final ToolVariable ENCODING = new ToolVariable("encoding", "Encoding");
   public static final ToolVariable ROOT = new ToolVariable("root", "Repository Root");

   Command getCommand() {
      throw new UnsupportedOperationException();
   }

   static final class Command {
      String[] buildCommandLine(Map<String, String> variables) {
         throw new UnsupportedOperationException();
      }

      String getExecutable() {
         throw new UnsupportedOperationException();
      }

      void launch(Map<String, String> variables, Consumer<Map> environmentModifier, Long waitTimeoutMs, String charset, Path workingDirectory) throws IOException {
         throw new UnsupportedOperationException();
      }
   }
}
