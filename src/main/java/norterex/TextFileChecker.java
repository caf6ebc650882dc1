package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Tells a text file from a binary one: no NUL byte in its first 8000 bytes (as git checks), and
 * readable in its encoding.
 */
public final class TextFileChecker {
   public void check(@NotNull Path file, @NotNull TextFileSupport support) throws IOException {
      if (!Files.exists(file)) {
         return;
      }
      byte[] head;
      try (InputStream in = Files.newInputStream(file)) {
         head = in.readNBytes(8000);
      }
      for (byte b : head) {
         if (b == 0) {
            throw new NoTextFileException("The file contains NUL bytes.");
         }
      }
      try (Reader reader = support.createReader(Files.newInputStream(file))) {
         reader.transferTo(java.io.Writer.nullWriter());
      } catch (CharacterCodingException e) {
         throw new NoTextFileException("The file is no valid " + support.getEncoding() + " text.");
      }
   }
}
