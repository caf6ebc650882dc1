/*
 * Button styling values; the defaults give a minimum width of 80 pixels.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

record ButtonStyles(int minWidth) {
	@NotNull
	static ButtonStyles defaults() {
		return new ButtonStyles(80);
	}
}
