/*
 * Reads int and boolean system properties with fallbacks.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Tuning values, read from the system properties with the prefix "norterex.".
 */
public final class Constants {
	public static int getInt(@NotNull String key, int min, int max, int def) {
		try {
			int value = Integer.parseInt(System.getProperty("norterex." + key, String.valueOf(def)));
			// Values out of range are clamped, e.g. 500 with max 100 gives 100; non-numeric text
			// gives def without clamping.
			return Math.max(min, Math.min(max, value));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean getBoolean(@NotNull String key, boolean def) {
		// Any text other than "true", ignoring case, yields false, even when def is true.
		return Boolean.parseBoolean(System.getProperty("norterex." + key, String.valueOf(def)));
	}
}
