/*
 * Reduces a FileEntry's index, stage and work-tree states to three flags that ShowChangesHandler
 * uses to pick a compare mode.
 */
package norterex;

final class FileStateFlags {
	final boolean hasIndexChange;
	final boolean hasWorkingChange;
	final boolean isUnmerged;

	FileStateFlags(FileEntry change) {
		// An unmerged work tree sets both isUnmerged and hasWorkingChange.
		this.hasIndexChange = IndexState.isChanged(change.getIndexState()) || change.getIndexState() == IndexState.MODIFIED || change.getStageState() == StageState.STAGED;
		WorkTreeState workTreeState = change.getWorkTreeState();
		this.hasWorkingChange = workTreeState == WorkTreeState.MODIFIED || workTreeState == WorkTreeState.REMOVED || workTreeState == WorkTreeState.UNMERGED || workTreeState == WorkTreeState.ADDED;
		this.isUnmerged = workTreeState == WorkTreeState.UNMERGED;
	}
}
