package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A callback taking an updated repository model.
 */
public interface ModelConsumer
{
    /**
     * Receives an updated version of a repository model.
     * @param updated the updated object
     * @param invalidate whether to invalidate the model version
     */
    void accept(@NotNull RepositoryModel updated, boolean invalidate);
}
