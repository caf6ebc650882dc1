package norterex;

import org.jetbrains.annotations.NotNull;

public interface NodeCacheProvider
{
    /**
     * Fetch a node cache instance for the given key.
     * 
     * @param repoKey The repository key
     * @return The node cache for the given key
     */
    @NotNull NodeCache getNodeCache(@NotNull RepoKey repoKey);
}
