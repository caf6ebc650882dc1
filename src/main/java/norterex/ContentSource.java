/*
 * Supplies content as a stream to a reader, either from bytes in memory or from a file.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public interface ContentSource {
   <T> T read(StreamReader<T> reader) throws IOException, GitException;

   static <T> StreamReader<T> readerOf(StreamFunction<T> function) {
      // Adapts a StreamFunction to a StreamReader through a method reference to apply.
      return function::apply;
   }

   static ContentSource of(byte[] content) {
      return new ContentSource() {
         @Override
         public <T> T read(StreamReader<T> reader) throws IOException, GitException {
            // A new stream on each read, so the same bytes can be read again and again.
            return reader.read(new ByteArrayInputStream(content));
         }
      };
   }

   static ContentSource of(Path file) {
      return new ContentSource() {
         @Override
         public <T> T read(StreamReader<T> reader) throws IOException, GitException {
            // The file is opened anew on each read and closed when the reader returns or throws.
            try (InputStream stream = Files.newInputStream(file)) {
               return reader.read(stream);
            }
         }
      };
   }
}
