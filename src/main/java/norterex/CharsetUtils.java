/*
 * Small helpers for streams, environment variables and paths.
 */
package norterex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class CharsetUtils {
   /**
    * Compares byte by byte and only reports equality when both streams end at the same point, so
    * "ab" against "abc" fails when -1 meets "c". Neither stream is closed here.
    */
   public static boolean contentEquals(InputStream first, InputStream second) throws IOException {
      InputStream a = new BufferedInputStream(first);
      InputStream b = new BufferedInputStream(second);
      while (true) {
         int x = a.read();
         if (x != b.read()) {
            return false;
         }
         if (x == -1) {
            return true;
         }
      }
   }

   public static Pair<String, String> createCharsetVariable(String charset, Map<String, String> environment) {
      String lang = environment.getOrDefault("LANG", "C");
      int dot = lang.indexOf('.');
      // Keeps the part of LANG before the first dot and attaches the charset, so
      // "de_DE.ISO-8859-1" with "UTF-8" gives "de_DE.UTF-8"; without LANG the result is "C.UTF-8".
      return new Pair<>("LANG", (dot >= 0 ? lang.substring(0, dot) : lang) + "." + charset);
   }

   public static Path toWorkingDirectory(Path path) {
      // A path that is not an existing directory, including a path that does not exist, yields its
      // parent, which is null for a single name with no parent.
      return Files.isDirectory(path) ? path : path.getParent();
   }
}
