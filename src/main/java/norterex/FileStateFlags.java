package norterex;

final class FileStateFlags {
	final boolean hasIndexChange;
	final boolean hasWorkingChange;
	final boolean isUnmerged;

	FileStateFlags(FileEntry change) {
		this.hasIndexChange = IndexState.isChanged(change.getIndexState()) || change.getIndexState() == IndexState.MODIFIED || change.getStageState() == StageState.STAGED;
		WorkTreeState action = change.getWorkTreeState();
		this.hasWorkingChange = action == WorkTreeState.MODIFIED || action == WorkTreeState.REMOVED || action == WorkTreeState.UNMERGED || action == WorkTreeState.ADDED;
		this.isUnmerged = action == WorkTreeState.UNMERGED;
	}
}
