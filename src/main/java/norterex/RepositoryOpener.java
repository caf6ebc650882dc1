/*
 * Turns a working directory and options into CheckParams, and releases them through close.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface RepositoryOpener {
  @NotNull
  CheckParams open(@NotNull Path workDir, @NotNull OpenOptions options);

  void close(@NotNull CheckParams params);
}
