package norterex;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;

final class OutputStreams {
   OutputStreams(CommandOutput output) {
   }

   Consumer<InputStream> getOutputHandler() {
      throw new UnsupportedOperationException();
   }

   Consumer<InputStream> getErrorHandler() {
      throw new UnsupportedOperationException();
   }

   Consumer<OutputStream> getInputHandler() {
      throw new UnsupportedOperationException();
   }
}
