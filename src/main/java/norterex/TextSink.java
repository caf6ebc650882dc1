package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Receives pieces of text; each accept may fail with IOException.
 */
interface TextSink {
	void accept(@NotNull String text) throws IOException;
}
