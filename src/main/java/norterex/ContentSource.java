package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The content of one side of a compare, read as a stream as often as needed.
 */
public interface ContentSource {
   Object read(@NotNull StreamReader reader) throws IOException, GitException;

   @NotNull
   static StreamReader readerOf(@NotNull StreamFunction function) {
      return function::apply;
   }

   @NotNull
   static ContentSource of(@NotNull byte[] content) {
      return reader -> reader.read(new ByteArrayInputStream(content));
   }

   @NotNull
   static ContentSource of(@NotNull Path file) {
      return reader -> {
         try (InputStream stream = Files.newInputStream(file)) {
            return reader.read(stream);
         }
      };
   }
}
