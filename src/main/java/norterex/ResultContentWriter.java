/*
 * Writes merged lines to a file. They are joined with the separator that WriteOptionsCache reports
 * for the file through the read support, or, when it reports none, with the one the caller's
 * LineSeparatorWriter supplies. The write support encodes the text.
 */
package norterex;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

// writes a merge result to its file, keeping the line separator the file has
final class ResultContentWriter implements ContentWriter {
   private final Path file;
   private final TextFileSupport readSupport;
   private final TextFileSupport writeSupport;

   ResultContentWriter(Path file, TextFileSupport readSupport, TextFileSupport writeSupport) {
      this.file = file;
      this.readSupport = readSupport;
      this.writeSupport = writeSupport;
   }

   @Override
   public ContentInfo getInfo() {
      return new ContentInfo(writeSupport);
   }

   @Override
   public void write(TargetFile file, LineSeparatorWriter lineSeparators) throws IOException {
      LineSeparator kept = WriteOptionsCache.getWriteOptions(this.file, readSupport).getLineSeparator();
      // Lines are joined, not terminated, so no separator follows the last line; [a, b] with LF
      // becomes "a\nb".
      String separator = kept != null ? kept.getValue() : lineSeparators.getSeparator();
      // newOutputStream truncates an existing file before the text is written.
      try (Writer writer = writeSupport.createWriter(Files.newOutputStream(this.file))) {
         writer.write(String.join(separator, file.getLines()));
      }
   }
}
