/*
 * A null matchValue matches every value; otherwise equality ignores case.
 */
package norterex;

final class Utils {
  static boolean matches(String value, String matchValue) {
    return matchValue == null || matchValue.equalsIgnoreCase(value);
  }
}
