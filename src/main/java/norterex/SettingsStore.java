/*
 * Keeps user settings as properties in one file. The file is loaded once, when the shared instance
 * is made, and is written again in full on every set. Reads and writes lock the instance, so one
 * change and its save don't interleave with another. Load and save failures come out as an
 * unchecked RepositoryException.
 */
package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user's settings, kept across starts in a properties file: the system property
 * "norterex.settings" names it, by default ~/.norterex/settings.properties.
 */
public final class SettingsStore {
	/**
	 * Made lazily by the first getInstance. The path is fixed then, so later changes to the system
	 * property have no effect.
	 */
	@Nullable
	private static SettingsStore instance;

	@NotNull
	public static synchronized SettingsStore getInstance() {
		if (instance == null) {
			// Without norterex.settings and with home /home/u, the file is
			// /home/u/.norterex/settings.properties.
			instance = new SettingsStore(Path.of(System.getProperty("norterex.settings", System.getProperty("user.home") + "/.norterex/settings.properties")));
		}
		return instance;
	}

	@NotNull
	private final Path file;
	@NotNull
	private final Properties properties = new Properties();

	private SettingsStore(@NotNull Path file) {
		this.file = file;
		// A missing file gives empty settings; only the first set creates it.
		if (Files.isRegularFile(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			} catch (IOException e) {
				throw new RepositoryException(e);
			}
		}
	}

	@Nullable
	public synchronized String get(@NotNull String key, @Nullable String def) {
		return properties.getProperty(key, def);
	}

	/**
	 * A null value removes the key; either way the whole file is written again.
	 */
	public synchronized void set(@NotNull String key, @Nullable String value) {
		if (value != null) {
			properties.setProperty(key, value);
		} else {
			properties.remove(key);
		}
		try {
			// Parent folders are made first so the first save works where the folder doesn't exist
			// yet.
			Files.createDirectories(file.toAbsolutePath().getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				properties.store(writer, null);
			}
		} catch (IOException e) {
			throw new RepositoryException(e);
		}
	}

	/**
	 * The store as the settings a window reads its view from.
	 */
	@NotNull
	public SettingsStore getSettings() {
		return this;
	}
}
