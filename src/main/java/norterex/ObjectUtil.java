/*
 * Null-tolerant equality that delegates to Objects.equals, so two nulls count as equal.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

final class ObjectUtil {
	static boolean areEqual(@Nullable Object a, @Nullable Object b) {
		return Objects.equals(a, b);
	}
}
