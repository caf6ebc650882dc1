package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The files selected in the main window whose diff a message is generated from, and where that
 * diff comes from: the stage (all selected files fully staged) or the working tree.
 */
public final class DiffSelection {
	public enum Source {
		STAGE, WORKING_TREE;

		@NotNull
		public String getKey() {
			return name().toLowerCase();
		}

		public boolean isStage() {
			return this == STAGE;
		}
	}

	private final WorkingState state;
	private final Source source;
	private final Set<WC> staged = new LinkedHashSet<>();
	private final Set<WC> unstaged = new LinkedHashSet<>();
	private final Set<WC> untracked = new LinkedHashSet<>();

	public DiffSelection(@NotNull WorkingState state, @NotNull List<FileEntry> selected) {
		this.state = state;
		boolean allStaged = !selected.isEmpty();
		for (FileEntry entry : selected) {
			WC wc = entry.getLocation().getWc();
			if (entry.getIndexState() == IndexState.UNTRACKED) {
				untracked.add(wc);
			} else {
				if (entry.getStageState() != null) {
					staged.add(wc);
				}
				if (entry.getWorkTreeState() != WorkTreeState.UNCHANGED) {
					unstaged.add(wc);
				}
			}
			allStaged &= entry.getStageState() == StageState.STAGED;
		}
		source = allStaged ? Source.STAGE : Source.WORKING_TREE;
	}

	@NotNull
	public WorkingState getState() {
		return state;
	}

	@NotNull
	public Source getSource() {
		return source;
	}

	public boolean hasChanges() {
		return !staged.isEmpty() || !unstaged.isEmpty() || !untracked.isEmpty();
	}

	@NotNull
	public Set<WC> getStagedFiles() {
		return staged;
	}

	@NotNull
	public Set<WC> getUnstagedFiles() {
		return unstaged;
	}

	@NotNull
	public Set<WC> getUntrackedFiles() {
		return untracked;
	}

	/**
	 * The files whose diff the source gives.
	 */
	@NotNull
	public List<WC> getFiles() {
		var files = new ArrayList<>(source.isStage() ? staged : unstaged);
		if (!source.isStage()) {
			files.addAll(untracked);
		}
		return files;
	}
}
