package norterex;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Small string helpers: doubling ampersands, splitting on a literal separator, and trimming blank
 * text to null.
 */
final class TextUtil {
	@NotNull
	static String escape(@NotNull String text) {
		// In SWT labels a single & marks a mnemonic, so it is doubled to show the character
		// itself.
		return text.replace("&", "&&");
	}

	/**
	 * The parts between the separators as they are, or trimmed without the blank ones.
	 */
	@NotNull
	static List<String> split(@NotNull String text, @NotNull String separator, boolean trimmed) {
		// Quoting makes the separator literal and -1 keeps trailing empty parts; "a, ,b," on ","
		// gives [a, " ", b, ""], and trimmed gives [a, b].
		List<String> parts = List.of(text.split(Pattern.quote(separator), -1));
		return trimmed ? parts.stream().map(String::trim).filter(part -> !part.isEmpty()).toList() : parts;
	}

	@Nullable
	static String trimToNull(@NotNull String text) {
		String trimmed = text.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}
}
