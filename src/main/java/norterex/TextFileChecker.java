package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Rejects a file as text if its first 8000 bytes hold a NUL byte or if it doesn't decode with the
 * given support. A missing file passes.
 */
public final class TextFileChecker {
   public void check(Path file, TextFileSupport support) throws IOException {
      if (!Files.exists(file)) {
         return;
      }
      byte[] head;
      try (InputStream in = Files.newInputStream(file)) {
         head = in.readNBytes(8000);
      }
      for (byte b : head) {
         // A single zero byte is enough to count the file as binary.
         if (b == 0) {
            throw new NoTextFileException("The file contains NUL bytes.");
         }
      }
      // The whole file is decoded into a null writer only to bring decoding errors to light.
      try (Reader reader = support.createReader(Files.newInputStream(file))) {
         reader.transferTo(java.io.Writer.nullWriter());
      } catch (CharacterCodingException e) {
         throw new NoTextFileException("The file is no valid " + support.getEncoding() + " text.");
      }
   }
}
