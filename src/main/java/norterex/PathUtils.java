/*
 * Static helpers that convert between strings and Path. The two methods with contracts pass null
 * through, and the others expect non-null input.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PathUtils {
  @NotNull
  public static Path fromString(@NotNull String path) {
    return Path.of(path);
  }

  @NotNull
  public static String toDisplayString(@NotNull Path path) {
    // Resolves the path against the process working directory and removes . and .. elements
    // without touching the file system; symbolic links stay as they are.
    return path.toAbsolutePath().normalize().toString();
  }

  @Contract("null -> null; !null -> !null")
  public static String toPathString(@Nullable Path path) {
    return path != null ? path.toString() : null;
  }

  @NotNull
  public static String getFileName(@NotNull Path path) {
    Path name = path.getFileName();
    // A root path such as "/" has no file name, so the result is the empty string.
    return name != null ? name.toString() : "";
  }

  @Contract("null -> null; !null -> !null")
  public static Path toPath(@Nullable String path) {
    return path != null ? Path.of(path) : null;
  }
}
