package norterex;

import org.jetbrains.annotations.NotNull;

final class TextUtil {
	/**
	 * Escapes '&' so a menu shows it instead of taking it as mnemonic marker.
	 */
	@NotNull
	static String escape(@NotNull String text) {
		return text.replace("&", "&&");
	}
}
