package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checked exception carrying a message about a token failure.
 */
public class TokenException extends Exception {
	public TokenException(@NotNull String message) {
		super(message);
	}
}
