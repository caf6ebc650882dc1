package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * What a text file check runs on: the repository root, its git, and the attribute value that
 * counts (any if null).
 */
public final class CheckParams {
  private final Path path;
  private final GitEnvironment config;
  @Nullable private final String matchValue;

  public CheckParams(Path path, GitEnvironment config, @Nullable String matchValue) {
    this.path = path;
    this.config = config;
    this.matchValue = matchValue;
  }

  public Path getPath() {
    return path;
  }

  public GitEnvironment getConfig() {
    return config;
  }

  @Nullable
  public String getMatchValue() {
    return matchValue;
  }
}
