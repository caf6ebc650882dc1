package norterex;

/**
 * A value could not be converted (decoded, parsed).
 */
public class ConversionException extends Exception {
	public ConversionException() {
	}

	public ConversionException(Throwable cause) {
		super(cause);
	}
}
