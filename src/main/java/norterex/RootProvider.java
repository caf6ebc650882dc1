/*
 * Supplies a repository root, or null when none is available.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface RootProvider {
  @Nullable
  RepositoryRoot getRoot();
}
