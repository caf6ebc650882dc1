/*
 * Runtime checks that throw IllegalStateException: notNull returns its argument unless it is null,
 * and check fails on a false condition.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Assertions {
  @NotNull
  public static <T> T notNull(@Nullable T value) {
    if (value == null)
      throw new IllegalStateException("unexpected null");
    return value;
  }

  public static void check(boolean condition) {
    if (!condition)
      throw new IllegalStateException("assertion failed");
  }
}
