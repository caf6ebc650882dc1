package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a running generation does when the user edits the message field meanwhile.
 */
enum ManualInterventionMode {
	/** The generated text goes on below the user's text, as the description. */
	DESCRIPTION,
	/** The generation goes on without touching the field and its result waits as pending. */
	BACKGROUND,
	/** The generation stops. */
	NONE;

	@NotNull
	static ManualInterventionMode fromSetting(@Nullable String value, @NotNull ManualInterventionMode def) {
		for (ManualInterventionMode mode : values()) {
			if (mode.getSettingValue().equals(value)) {
				return mode;
			}
		}
		return def;
	}

	@NotNull
	String getSettingValue() {
		return name().toLowerCase();
	}
}
