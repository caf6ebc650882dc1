/*
 * Maps keys to files written below one temp folder, which is created by the first store. Each
 * store writes into a new subfolder, so equal names never collide. find returns null once a file
 * is gone, and every folder and file is marked for deletion at exit.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class FileCache {
	private Path folder;
	private final Map<String, Path> files = new HashMap<>();

	public synchronized Path find(String key) {
		Path file = files.get(key);
		return file != null && Files.exists(file) ? file : null;
	}

	public synchronized Path store(String key, String name, byte[] content) throws IOException {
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
