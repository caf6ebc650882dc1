package norterex;

import org.jetbrains.annotations.Nullable;

final class Utils {
  static boolean matches(String value, @Nullable String matchValue) {
    return matchValue == null || matchValue.equalsIgnoreCase(value);
  }
}
