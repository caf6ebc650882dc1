/*
 * Arms itself when the staged, unstaged or untracked file sets change, and fires on the next focus
 * check if not busy and the commit state holds no files. evaluate never fires directly. shouldFire
 * consumes the pending flag whether or not it fires.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FocusTrigger extends CommitTrigger {
	private boolean focusPending;

	public FocusTrigger(@NotNull SettingsStore settings) {
		super("message-focus", "Submit on Focus", "ai.commitMessageGeneration.focus", settings);
	}

	@Override
	public boolean evaluate(@Nullable GeneratorConfig config, @Nullable DiffSelection selection, @Nullable CommitMessageGenerator generator) {
		// The previous selection is captured before super.evaluate runs, so the comparison sees
		// the old sets.
		var prevSelection = this.lastSelection;
		super.evaluate(config, selection, generator);
		// The |= keeps the flag armed across later unchanged selections until shouldFire consumes
		// it.
		this.focusPending |= hasChangedSelection(selection, prevSelection);
		return false;
	}

	@Override
	public boolean shouldFire(@NotNull CommitTarget commitTarget, boolean busy) {
		var fire = this.focusPending && !busy && commitTarget.getCommitState().getFiles().isEmpty();
		// Cleared even when the result is false, so a change skipped while busy or with files
		// present is not retried later.
		this.focusPending = false;
		return fire && this.isAllowed();
	}

	private static boolean hasChangedSelection(@Nullable DiffSelection selection, @Nullable DiffSelection prevSelection) {
		if (selection == null) {
			return false;
		} else {
			Set staged = selection.getStagedFiles();
			Set unstaged = selection.getUnstagedFiles();
			Set untracked = selection.getUntrackedFiles();
			// A selection with no files never arms the trigger; the first non-empty selection
			// after none counts as a change.
			if (unstaged.isEmpty() && staged.isEmpty() && untracked.isEmpty()) {
				return false;
			} else if (prevSelection == null) {
				return true;
			} else {
				return !staged.equals(prevSelection.getStagedFiles()) || !unstaged.equals(prevSelection.getUnstagedFiles()) || !untracked.equals(prevSelection.getUntrackedFiles());
			}
		}
	}
}
