package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Who serves a model. Both speak the messages API at the model's URL; a GitHub model may take its
 * key from a GitHub token.
 */
enum ProviderType {
	ANTHROPIC("anthropic", "Claude"),
	GITHUB("github", "GitHub Models");

	private final String name;
	private final String modelName;

	ProviderType(@NotNull String name, @NotNull String modelName) {
		this.name = name;
		this.modelName = modelName;
	}

	@NotNull
	String getName() {
		return name;
	}

	/**
	 * The models' name for the user.
	 */
	@NotNull
	String getModelName() {
		return modelName;
	}

	@Nullable
	static ProviderType of(@NotNull String name) {
		for (ProviderType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return null;
	}
}
