package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of a file in the index, compared with HEAD.
 */
public enum IndexState {
	UNCHANGED, MODIFIED, ADDED, DELETED, RENAMED, UNMERGED, UNTRACKED;

	public static boolean isChanged(@Nullable IndexState state) {
		return state == MODIFIED || state == ADDED || state == DELETED || state == RENAMED;
	}

	public static boolean isTracked(@Nullable IndexState state) {
		return state != null && state != UNTRACKED;
	}
}
