package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A repository root which is able to resolve a repository {@link WC} to a file system {@link Path}.
 */
public interface RepositoryRoot {
  @NotNull
  Path getPath();

  @NotNull
  Path resolve(@NotNull WC wc) throws PathResolveException;

  @NotNull
  WC toWc(@NotNull Path path);
}
