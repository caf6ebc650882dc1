package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A token entry of the Git config: `norterex.credential.<name> = <token>`.
 */
class ConfigEntry {
	private final String name;
	private final String value;

	ConfigEntry(@NotNull String name, @Nullable String value) {
		this.name = name;
		this.value = value;
	}

	@NotNull
	String getName() {
		return name;
	}

	@Nullable
	String getValue() {
		return value;
	}
}
