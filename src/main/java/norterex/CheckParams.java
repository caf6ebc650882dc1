/*
 * Immutable bundle passed to checks; AttributeLookup, for one, uses its path and git environment
 * to query attributes. The match value and the opener are carried along unchanged.
 */
package norterex;

import java.nio.file.Path;

public final class CheckParams {
  private final Path path;
  private final GitEnvironment config;
  private final String matchValue;
  private final RepositoryOpener opener;

  public CheckParams(Path path, GitEnvironment config, String matchValue, RepositoryOpener opener) {
    this.path = path;
    this.config = config;
    this.matchValue = matchValue;
    this.opener = opener;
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

  public RepositoryOpener getOpener() {
    return opener;
  }
}
