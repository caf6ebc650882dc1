package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * How option buttons look: their least width in pixels.
 */
record ButtonStyles(int minWidth) {
	@NotNull
	static ButtonStyles defaults() {
		return new ButtonStyles(80);
	}
}
