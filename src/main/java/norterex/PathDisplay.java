/*
 * Forwards to PathUtils.toDisplayString, which gives absolute, normalized path text.
 */
package norterex;

import java.nio.file.Path;

final class PathDisplay {
   static String toDisplayString(Path path) {
      return PathUtils.toDisplayString(path);
   }
}
