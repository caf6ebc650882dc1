package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A generator of the AI configuration (`ai-generator.<n>.*`): its name, model and prompt.
 */
final class GeneratorDefinition {
	@NotNull
	private final String name;
	@NotNull
	private final ModelConfig model;
	@Nullable
	private final String promptText;
	private final boolean logRequests;

	GeneratorDefinition(@NotNull String name, @NotNull ModelConfig model, @Nullable String promptText, boolean logRequests) {
		this.name = name;
		this.model = model;
		this.promptText = promptText;
		this.logRequests = logRequests;
	}

	@NotNull
	String getName() {
		return name;
	}

	@NotNull
	ModelConfig getModel() {
		return model;
	}

	@Nullable
	String getPromptText() {
		return promptText;
	}

	boolean isLogRequests() {
		return logRequests;
	}
}
