/*
 * Commit message area that CommitMessageManager reads the current CommitState from and writes
 * updated state back to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitTarget {
	@NotNull
	CommitState getCommitState();

	void setCommitState(@NotNull CommitState state, boolean recreate);
}
