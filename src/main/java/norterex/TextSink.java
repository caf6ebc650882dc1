package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the text of a streamed response piece by piece.
 */
interface TextSink {
	void accept(@NotNull String text) throws IOException;
}
