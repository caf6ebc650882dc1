package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * How requests are sent: the log that records them (none: not logged) and their name there.
 */
final class RequestOptions {
	private final Logger log;
	private final String name;

	RequestOptions(@Nullable Logger log, @NotNull String name) {
		this.log = log;
		this.name = name;
	}

	void log(@NotNull String what, @NotNull String text) {
		if (log != null) {
			log.info("{} {}: {}", name, what, text);
		}
	}
}
