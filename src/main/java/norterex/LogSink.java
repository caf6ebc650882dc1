package norterex;

/**
 * Receives log messages as plain strings, one per call.
 */
public interface LogSink {
	void log(String message);
}
