package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Temporary files that hold the repository versions of files for a compare.
 */
public final class FileCache {
	@Nullable
	private Path folder;
	private final Map<String, Path> files = new HashMap<>();

	@Nullable
	public synchronized Path find(@NotNull String key) {
		Path file = files.get(key);
		return file != null && Files.exists(file) ? file : null;
	}

	/**
	 * Writes the content to a new file with the name, kept under the key.
	 */
	@NotNull
	public synchronized Path store(@NotNull String key, @NotNull String name, @NotNull byte[] content) throws IOException {
		if (folder == null) {
			folder = Files.createTempDirectory("norterex-compare");
			folder.toFile().deleteOnExit();
		}
		Path dir = Files.createTempDirectory(folder, "v");
		dir.toFile().deleteOnExit();
		Path file = Files.write(dir.resolve(name), content);
		file.toFile().deleteOnExit();
		files.put(key, file);
		return file;
	}
}
