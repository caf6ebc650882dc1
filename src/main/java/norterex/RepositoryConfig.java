/*
 * Reads the matching Git config keys with one git config --get-regexp call and sorts them into
 * credential entries and GitHub accounts. findEntry looks up a model's credential among the
 * non-account entries, and resolve wraps an entry in a TokenResult, rejecting an entry without a
 * token when one is required.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The token entries and GitHub accounts of the repository's Git config (with the user's):
 * `norterex.credential.<name>` and `norterex.github.<user>`, each holding a token.
 */
final class RepositoryConfig {
	private final List<ConfigEntry> entries;

	RepositoryConfig(@NotNull List<ConfigEntry> entries) {
		this.entries = entries;
	}

	@NotNull
	static RepositoryConfig read(@NotNull GitEnvironment git, @NotNull Path dir) {
		var entries = new ArrayList<ConfigEntry>();
		String output;
		try {
			output = git.run(dir, "config", "--get-regexp", "^norterex\\.(credential|github)\\.");
		} catch (GitException e) {
			output = ""; // git exits with 1 when nothing matches
		}
		// Empty output splits into one empty line, which matches neither prefix and is dropped.
		for (String line : output.split("\n")) {
			int space = line.indexOf(' ');
			// git prints each match as key, a space, then the value; a line without a space gives
			// a null value.
			String key = space > 0 ? line.substring(0, space) : line;
			String value = space > 0 ? line.substring(space + 1) : null;
			if (key.startsWith("norterex.credential.")) {
				// 20 is the length of "norterex.credential.", so for "norterex.credential.work"
				// the name is "work".
				entries.add(new ConfigEntry(key.substring(20), value));
			} else if (key.startsWith("norterex.github.")) {
				// 16 is the length of "norterex.github.", so the remainder is the user name.
				entries.add(new GitHubAccount(key.substring(16), value));
			}
		}
		return new RepositoryConfig(entries);
	}

	@NotNull
	List<ConfigEntry> getEntries() {
		return entries;
	}

	@Nullable
	ConfigEntry findEntry(@NotNull ModelRef model) {
		for (ConfigEntry entry : entries) {
			// GitHub accounts are skipped, names match ignoring case, and the first match wins.
			if (!(entry instanceof GitHubAccount) && entry.getName().equalsIgnoreCase(model.name())) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * The entry's token; one without a token fails.
	 */
	@NotNull
	TokenResult resolve(@NotNull ConfigEntry entry, boolean required, @NotNull UiContext uiContext) throws TokenException {
		// When the token is not required, an entry without one still yields a result.
		if (required && entry.getValue() == null) {
			throw new TokenException("No token for '" + entry.getName() + "'.");
		}
		return new TokenResult(entry);
	}
}
