/*
 * Optionally tags objects with their identity hash for debug output.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DebugFlags {
  private static final boolean DEBUG = Constants.getBoolean("debug.identity", false);

  @NotNull
  static String debugSuffix(@NotNull Object object) {
    // Only when the system property norterex.debug.identity is true, e.g. "@1b6d3586".
    return DEBUG ? "@" + Integer.toHexString(System.identityHashCode(object)) : "";
  }
}
