package norterex;

import java.nio.file.Path;

public final class CheckParams {
  private final Path path;
  private final GitEnvironment config;
  private final String matchValue;

  public CheckParams(Path path, GitEnvironment config, String matchValue) {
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

  public String getMatchValue() {
    return matchValue;
  }
}
