package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An editor that shows a file's changes itself.
 */
public interface EditorHook {
	void showChanges(@NotNull RepositoryLocation target);
}
