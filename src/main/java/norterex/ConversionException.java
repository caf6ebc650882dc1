/*
 * Signals a failed token-entry conversion; the wrapping constructor reuses the cause's message.
 */
package norterex;

public class ConversionException extends Exception {
	public ConversionException() {
		super("The token entry has no token.");
	}

	public ConversionException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
