package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A GitHub account of the Git config: `norterex.github.<user> = <token>`.
 */
final class GitHubAccount extends ConfigEntry {
	GitHubAccount(@NotNull String user, @Nullable String token) {
		super(user, token);
	}

	@Nullable
	String getToken() {
		return getValue();
	}
}
