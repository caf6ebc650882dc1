/*
 * Callback asked to show the changes of a repository location.
 */
package norterex;

public interface EditorHook {
	void showChanges(RepositoryLocation target);
}
