package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An AI configuration file; its key `ai-github.credential` names the Git config token entry
 * (`norterex.credential.<name>`) for GitHub models.
 */
final class ModelSource {
	private final Path file;

	ModelSource(@NotNull Path file) {
		this.file = file;
	}

	@Nullable
	ModelRef getModelRef() {
		String name = GeneratorConfig.read(file).getProperty("ai-github.credential");
		return name != null ? new ModelRef(name.trim()) : null;
	}
}
