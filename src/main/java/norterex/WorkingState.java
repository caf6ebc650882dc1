package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A working tree's AI configuration: the folder `.norterex` with `ai.properties` (shared with the
 * repository) and `ai.local.properties` (the user's overrides, e.g. API keys).
 */
public record WorkingState(@NotNull Path configDir) {
	@Nullable
	public Path getProjectConfig() {
		return Files.isDirectory(configDir) ? configDir : null;
	}

	@NotNull
	public Path getOverrides() {
		return configDir.resolve("ai.local.properties");
	}

	/**
	 * The model settings are this state's two files.
	 */
	@NotNull
	public WorkingState getModelSettings() {
		return this;
	}

	/**
	 * The files naming a model reference, overrides first.
	 */
	@NotNull
	public List<ModelSource> getSources() {
		return List.of(new ModelSource(getOverrides()), new ModelSource(configDir.resolve("ai.properties")));
	}
}
