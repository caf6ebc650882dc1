package norterex;

import java.io.IOException;
import java.nio.file.Path;

final class ResultContentWriter implements ContentWriter {
   ResultContentWriter(Path file, TextFileSupport readSupport, TextFileSupport writeSupport) {
   }

   @Override
   public ContentInfo getInfo() {
      throw new UnsupportedOperationException();
   }

   @Override
   public void write(TargetFile file, LineSeparatorWriter lineSeparators) throws IOException {
      throw new UnsupportedOperationException();
   }
}
