package norterex;

/**
 * The state of a file in the working tree, compared with the index.
 */
public enum WorkTreeState {
	UNCHANGED, MODIFIED, ADDED, REMOVED, UNMERGED, UNTRACKED
}
