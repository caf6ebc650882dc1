/*
 * Checked exception that GeneratorConfig.load throws for an unreadable, missing, unknown or
 * invalid configuration value.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GeneratorException extends Exception {
	public GeneratorException(@NotNull String message) {
		super(message);
	}

	public GeneratorException(@NotNull String message, Throwable cause) {
		super(message, cause);
	}
}
