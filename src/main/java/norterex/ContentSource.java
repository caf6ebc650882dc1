package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public interface ContentSource {
   Object read(StreamReader reader) throws IOException, GitException;

   static StreamReader readerOf(StreamFunction function) {
      return function::apply;
   }

   static ContentSource of(byte[] content) {
      return reader -> reader.read(new ByteArrayInputStream(content));
   }

   static ContentSource of(Path file) {
      return reader -> {
         try (InputStream stream = Files.newInputStream(file)) {
            return reader.read(stream);
         }
      };
   }
}
