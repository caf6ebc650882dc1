package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A changed file of the working tree, as the main window lists it.
 */
public final class FileEntry {
	@NotNull
	private final RepositoryLocation location;
	@NotNull
	private final IndexState indexState;
	@NotNull
	private final WorkTreeState workTreeState;
	@Nullable
	private final StageState stageState;

	/**
	 * Reads a status code of `git status --porcelain`, index state first.
	 */
	@NotNull
	public static FileEntry fromStatus(@NotNull RepositoryLocation location, char index, char workTree) {
		if (index == '?') {
			return new FileEntry(location, IndexState.UNTRACKED, WorkTreeState.UNTRACKED, null);
		}
		if (index == 'U' || workTree == 'U' || (index == 'A' && workTree == 'A') || (index == 'D' && workTree == 'D')) {
			return new FileEntry(location, IndexState.UNMERGED, WorkTreeState.UNMERGED, null);
		}
		IndexState indexState = switch (index) {
			case 'M', 'T' -> IndexState.MODIFIED;
			case 'A' -> IndexState.ADDED;
			case 'D' -> IndexState.DELETED;
			case 'R', 'C' -> IndexState.RENAMED;
			default -> IndexState.UNCHANGED;
		};
		WorkTreeState workTreeState = switch (workTree) {
			case 'M', 'T' -> WorkTreeState.MODIFIED;
			case 'A' -> WorkTreeState.ADDED;
			case 'D' -> WorkTreeState.REMOVED;
			default -> WorkTreeState.UNCHANGED;
		};
		StageState stageState = indexState == IndexState.UNCHANGED ? null : workTreeState == WorkTreeState.UNCHANGED ? StageState.STAGED : StageState.PARTIALLY_STAGED;
		return new FileEntry(location, indexState, workTreeState, stageState);
	}

	public FileEntry(@NotNull RepositoryLocation location, @NotNull IndexState indexState, @NotNull WorkTreeState workTreeState, @Nullable StageState stageState) {
		this.location = location;
		this.indexState = indexState;
		this.workTreeState = workTreeState;
		this.stageState = stageState;
	}

	@NotNull
	public RepositoryLocation getLocation() {
		return location;
	}

	@NotNull
	public IndexState getIndexState() {
		return indexState;
	}

	@NotNull
	public WorkTreeState getWorkTreeState() {
		return workTreeState;
	}

	@Nullable
	public StageState getStageState() {
		return stageState;
	}

	/**
	 * The merge of an unmerged file, with the file itself as its base; null for other files.
	 */
	@Nullable
	public MergeInfo getMergeInfo() {
		return workTreeState == WorkTreeState.UNMERGED ? new MergeInfo(location.getWc(), false) : null;
	}

	/**
	 * The file for an editor that shows its changes; null, as the program has no such editor.
	 */
	@Nullable
	public RepositoryLocation getEditorTarget() {
		return null;
	}

	@NotNull
	public WC getFileInfo() {
		return location.getWc();
	}
}
