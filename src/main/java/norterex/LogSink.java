package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the messages of failures that are not worth a dialog.
 */
public interface LogSink {
	void log(@NotNull String message);
}
