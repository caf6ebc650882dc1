/*
 * Supplies a readable name for a commit in a repository, or null if there is none.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NiceNameProvider {
    @Nullable
    String getNiceName(@NotNull RepositoryRoot repository, @NotNull CommitId commit);
}
