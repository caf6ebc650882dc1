/*
 * Resolves a charset by name and falls back to UTF-8, with a warning, when the name is illegal or
 * unsupported.
 */
package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;

final class CharsetLookup {
  static Charset lookup(String name, Logger log) {
    try {
      return Charset.forName(name);
    } catch (IllegalArgumentException e) {
      log.warn("unknown encoding '" + name + "', using UTF-8");
      return StandardCharsets.UTF_8;
    }
  }
}
