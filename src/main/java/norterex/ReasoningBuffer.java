/*
 * Text buffer whose reads synchronize on the buffer, so length and substring see a consistent
 * state across threads.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ReasoningBuffer {
	private final StringBuilder text = new StringBuilder();

	synchronized int length() {
		return text.length();
	}

	@NotNull
	synchronized String substring(int start, int end) {
		// Throws StringIndexOutOfBoundsException when start or end falls outside the text.
		return text.substring(start, end);
	}
}
