package norterex;

/**
 * Detects Windows from the os.name prefix; a missing property counts as not Windows.
 */
public final class Platform {
   public static boolean isWindows() {
      return System.getProperty("os.name", "").startsWith("Windows");
   }
}
