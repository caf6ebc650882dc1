package norterex;

public class ConversionException extends Exception {
	public ConversionException() {
	}

	public ConversionException(Throwable cause) {
		super(cause);
	}
}
