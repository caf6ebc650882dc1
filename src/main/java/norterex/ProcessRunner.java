package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

final class ProcessRunner {
   ProcessRunner(List commandLine, Executor executor) {
   }

   void setWorkingDirectory(Path directory) {
      throw new UnsupportedOperationException();
   }

   void setEnvironmentModifier(Consumer<Map> modifier) {
      throw new UnsupportedOperationException();
   }

   void setOutputHandler(Consumer<InputStream> handler) {
      throw new UnsupportedOperationException();
   }

   void setErrorHandler(Consumer<InputStream> handler) {
      throw new UnsupportedOperationException();
   }

   void setInputHandler(Consumer<OutputStream> handler) {
      throw new UnsupportedOperationException();
   }

   void setMonitor(ProcessMonitor monitor) {
      throw new UnsupportedOperationException();
   }

   int run() throws IOException, ProcessException {
      throw new UnsupportedOperationException();
   }
}
