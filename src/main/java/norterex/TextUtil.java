package norterex;

import org.jetbrains.annotations.NotNull;

final class TextUtil {
	@NotNull
	static String escape(@NotNull String text) {
		return text.replace("&", "&&");
	}
}
