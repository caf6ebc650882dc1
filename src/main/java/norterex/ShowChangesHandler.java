/*
 * Turns a selection of changed files into compare windows, choosing for each file which two states
 * (HEAD, index or working tree) to show side by side. handleSelection is the entry point. A single
 * file with an editor target goes to the editor hook, two files may be compared with each other,
 * and otherwise the comparable files are opened after a bulk confirmation. The mode for a file
 * comes from FileStateFlags, ChangeOptions, the default-mode supplier and the ShowChangesProps
 * setting, and dialogs hand some cases to callbacks. Comparisons started here end in
 * CompareOpener.open with ComparePair lists, except for two files from different repository roots,
 * which go to a CrossRepositoryCompareTask.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowChangesHandler {
	/**
	 * A single shared instance of the ask-before-comparing setting; compareSingle reads it only
	 * for unmerged files that also have an index change.
	 */
	private static final com.syntevo.q.core.prop.BooleanProperty props = new ShowChangesProps();

	/**
	 * Built in the constructor from taskRunner; every same-root comparison in this class opens
	 * through it.
	 */
	private final CompareOpener fileOpener;
	private final SessionContext sessionContext;
	/**
	 * May yield null; compareSingle then asks the user, but only for unmerged files with an index
	 * change, and ignores the default otherwise.
	 */
	private final Supplier<CompareMode> defaultModeSupplier;
	private final ChangeOptions optionsSource;
	private final CompareSettings settings;
	private final ParentWindow parentWindow;
	final TaskRunner taskRunner;
	final FileCache fileCache;
	/**
	 * Nullable; without it, a single file with an editor target is not shown and handleSelection
	 * returns false.
	 */
	final EditorHook editorHook;
	final LogSink logSink;

	/**
	 * True as soon as one change is relevant; when none is, a selection of exactly two files still
	 * qualifies, because the two can be compared file against file. Example: two untracked files
	 * make every isRelevantChange call false, but the size is 2, so the result is true; an empty
	 * collection gives false.
	 */
	public static boolean isCompareCandidate(@NotNull Collection<FileEntry> changes) {
		for (FileEntry change : changes) {
			if (isRelevantChange(change)) {
				return true;
			}
		}

		return changes.size() == 2;
	}

	public ShowChangesHandler(SessionContext sessionContext, Supplier<CompareMode> defaultModeSupplier, ChangeOptions optionsSource, CompareSettings settings, ParentWindow parentWindow, TaskRunner taskRunner, FileCache fileCache, @Nullable EditorHook editorHook, LogSink logSink) {
		this.sessionContext = sessionContext;
		this.defaultModeSupplier = defaultModeSupplier;
		this.optionsSource = optionsSource;
		this.settings = settings;
		this.parentWindow = parentWindow;
		this.taskRunner = taskRunner;
		this.fileCache = fileCache;
		this.editorHook = editorHook;
		this.logSink = logSink;

		this.fileOpener = new CompareOpener(taskRunner);
	}

	/**
	 * Only an unresolved merge yields a file, namely the merge info's base location; resolved
	 * merges and files without merge info give null, which sends compareSingle on to mode
	 * selection.
	 */
	@Nullable
	public WC getCompareFile(FileEntry change) {
		MergeInfo mergeInfo = change.getMergeInfo();
		return mergeInfo != null && !mergeInfo.isResolved() ? mergeInfo.getBaseLocation() : null;
	}

	/**
	 * Opens with accurateHead true, unlike the bulk path in compareEach.
	 */
	public void compare(@NotNull RepositoryLocation stableFile, @Nullable RepositoryLocation previousFile, CompareMode mode) {
		this.compareVersions(stableFile, previousFile, mode, true);
	}

	/**
	 * Returns whether the selection was handled. One file with an editor target goes to the
	 * editor. Any count other than two opens the comparable files after confirmation, or returns
	 * false if there are none. Two files with fewer than two comparable are compared with each
	 * other, and two comparable files raise a dialog. Example: three selected files of which one
	 * is relevant open just that one.
	 */
	public boolean handleSelection(@NotNull Collection<FileEntry> selection) {
		if (selection.size() == 1) {
			FileEntry change = selection.iterator().next();
			// Returns here even when no editor hook exists, so such a file never falls through to
			// the compare path.
			if (change.getEditorTarget() != null) {
				return this.showFileChanges(change);
			}
		}

		List<FileEntry> selectedFiles = filterComparable(selection);
		if (selection.size() != 2) {
			if (selectedFiles.size() > 0) {
				this.openChanges(selectedFiles);
				return true;
			}
			return false;
		}

		if ( selectedFiles.size() != 2) {
			// With zero or one relevant file out of two there is nothing to ask, so the two files
			// are compared with each other.
			this.compareTwoFiles(selection);
			return true;
		}

		// Both files are comparable, so each could be compared with the repository or with the
		// other; the callback receives both the selection and the filtered list.
		new QuestionDialog(
			"sgCompareTwoFiles",
			CompareMessages.getCompareLabel(),
			"Should the selected two files be compared with each other?",
			"The files can be compared to their repository content or to each other.",
			"Compare with Each Other",
			"Compare with Repository",
			true,
			false,
			this.parentWindow
		).show(new CompareTwoFilesCallback(this, selection, selectedFiles));
		return true;
	}

	private boolean showFileChanges(FileEntry change) {
		if (this.editorHook == null) {
			return false;
		}

		// Runs through the task runner; true only means that the task was handed over.
		this.taskRunner.run(new ShowInEditorTask(this, change));
		return true;
	}

	/**
	 * One file goes through compareSingle, which may ask the user. For several files the mode is
	 * chosen without dialogs, the first matching rule wins, and the compares open with
	 * accurateHead false. Example: a file with an index change and a modified working tree gets
	 * INDEX_VS_WORKING_TREE.
	 */
	private void compareEach(List<FileEntry> changes) {
		if (changes.size() == 1) {
			FileEntry change = changes.getFirst();
			this.compareSingle(change);
		} else {
			// Kept in a HashMap, so files open in hash order rather than selection order, and
			// entries that are equal under equals open only once.
			Map<FileEntry, CompareMode> modes = new HashMap<FileEntry, CompareMode>();

			for (FileEntry change : changes) {
				FileStateFlags flags = new FileStateFlags(change);

				CompareMode mode;
				// Unlike compareSingle, this case skips the default mode and the dialog and uses
				// HEAD vs. working tree.
				if (flags.hasIndexChange && flags.isUnmerged) {
					mode = CompareMode.HEAD_VS_WORKING_TREE;
				} else if (flags.hasIndexChange && flags.hasWorkingChange) {
					mode = CompareMode.INDEX_VS_WORKING_TREE;
				} else if (flags.isUnmerged && !this.optionsSource.isHeadComparable()) {
					mode = CompareMode.HEAD_VS_INDEX;
				} else {
					mode = CompareMode.HEAD_VS_WORKING_TREE;
				}

				modes.put(change, mode);
			}

			for (Map.Entry<FileEntry, CompareMode> entry : modes.entrySet()) {
				this.compareWith(entry.getKey(), entry.getValue(), false);
			}
		}

	}

	/**
	 * When previousFile is null or lies under another repository root, stableFile also serves as
	 * the earlier side, so both sides then come from one file. The earlier version always goes
	 * left and the stable one right, and the stable file's root is passed to the opener. Any mode
	 * other than the three known ones throws RepositoryException.
	 */
	private void compareVersions(@NotNull RepositoryLocation stableFile, @Nullable RepositoryLocation previousFile, CompareMode mode, boolean accurateHead) {
		WC stableVersion = stableFile.getWc();
		if (previousFile == null || !LocalRepositoryRoot.sameRoot(stableFile.getRoot(), previousFile.getRoot())) {
			previousFile = stableFile;
		}

		WC previousVersion = previousFile.getWc();
		List<ComparePair> pairs;
		if (mode == CompareMode.INDEX_VS_WORKING_TREE) {
			pairs = Collections.singletonList(new ComparePair(
				CompareSide.index(previousVersion),
				CompareSide.workingTree(stableVersion)
			));
		} else if (mode == CompareMode.HEAD_VS_WORKING_TREE) {
			pairs = Collections.singletonList(new ComparePair(
				CompareSide.head(previousVersion),
				CompareSide.workingTree(stableVersion)
			));
		} else {
			if (mode != CompareMode.HEAD_VS_INDEX) {
				throw new RepositoryException();
			}

			pairs = Collections.singletonList(new ComparePair(
				CompareSide.head(previousVersion),
				CompareSide.index(stableVersion)
			));
		}

		this.fileOpener.open(pairs, this.sessionContext, stableFile.getRoot(), accurateHead, this.fileCache, this.settings, this.logSink);
	}

	/**
	 * A flag of true shows that file's HEAD content, and false its working tree content. If only
	 * the right file is flagged, the files are swapped so that the HEAD side sits on the left.
	 * Example: a modified left file (false) and a removed right file (true) become the removed
	 * file at HEAD on the left and the modified working-tree file on the right.
	 */
	private void compareSides(RepositoryLocation leftFile, boolean leftIndex, RepositoryLocation rightFile, boolean rightIndex) {
		boolean invertLeft = leftIndex;
		boolean invertRight = rightIndex;
		if (!leftIndex && rightIndex) {
			RepositoryLocation swapped = leftFile;
			leftFile = rightFile;
			rightFile = swapped;
			invertLeft = true;
			invertRight = false;
		}

		// Pairs from different roots are handed to a CrossRepositoryCompareTask; only same-root
		// pairs use the opener, with the left file's root.
		if (!LocalRepositoryRoot.sameRoot(leftFile.getRoot(), rightFile.getRoot())) {
			this.taskRunner.run(
				new CrossRepositoryCompareTask(leftFile, invertLeft, rightFile, invertRight, this.sessionContext, this.fileCache, this.parentWindow)
			);
		} else {
			CompareSide leftSide = invertLeft ? CompareSide.head(leftFile.getWc()) : CompareSide.workingTree(leftFile.getWc());
			CompareSide rightSide = invertRight ? CompareSide.head(rightFile.getWc()) : CompareSide.workingTree(rightFile.getWc());
			List<ComparePair> pairs = Collections.singletonList(new ComparePair(leftSide, rightSide));
			this.fileOpener.open(pairs, this.sessionContext, leftFile.getRoot(), true, this.fileCache, this.settings, this.logSink);
		}

	}

	private void compareSingle(FileEntry change) {
		// An unresolved merge compares its base location at HEAD with the working tree and skips
		// all mode rules.
		WC previousVersion = this.getCompareFile(change);
		if (previousVersion != null) {
			RepositoryLocation location = change.getLocation();
			CompareSide leftSide = CompareSide.head(previousVersion);
			CompareSide rightSide = CompareSide.workingTree(location.getWc());
			this.fileOpener.open(Collections.singletonList(new ComparePair(leftSide, rightSide)), this.sessionContext, location.getRoot(), true, this.fileCache, this.settings, this.logSink);
		} else {
			FileStateFlags flags = new FileStateFlags(change);
			CompareMode mode = this.defaultModeSupplier.get();
			// Unmerged files with an index change keep the supplied default mode unless it is null
			// or the setting is on; every other case replaces the default with a fixed rule.
			if (flags.hasIndexChange && flags.isUnmerged) {
				// Without a default mode, or if configured so, ask the user what to compare.
				if (mode == null || props.isEnabled()) {
					CompareChoiceDialog choiceDialog = new CompareChoiceDialog(change.getFileInfo().getFileName(), this.parentWindow);
					// The comparison is left to the callback, so this method returns without
					// opening anything.
					choiceDialog.show(new CompareChoiceCallback(this, change, choiceDialog));
					return;
				}
			} else if (flags.hasIndexChange && flags.hasWorkingChange) {
				mode = CompareMode.INDEX_VS_WORKING_TREE;
			} else if (flags.isUnmerged && !this.optionsSource.isHeadComparable()) {
				mode = CompareMode.HEAD_VS_INDEX;
			} else {
				mode = CompareMode.HEAD_VS_WORKING_TREE;
			}

			this.compareWith(change, mode, true);
		}

	}

	/**
	 * Compares the file with itself in the given mode, since no previous location is passed.
	 */
	private void compareWith(FileEntry change, CompareMode mode, boolean accurateHead) {
		this.compareVersions(change.getLocation(), null, mode, accurateHead);
	}

	void openChanges(List<FileEntry> changes) {
		// The confirmation gets the number of files and runs compareEach only if the bulk action
		// goes ahead.
		BulkActionConfirmation.confirm(changes.size(), CompareMessages.getShowChangesName(), "show changes for", CompareMessages.getShowChangesLabel(), () -> {
			this.compareEach(changes);
		}, this.parentWindow);
	}

	final void compareTwoFiles(Collection<FileEntry> files) {
		// Expects at least two files and uses only the first two in iteration order; with fewer,
		// Iterator.next throws NoSuchElementException.
		Iterator<FileEntry> iterator = files.iterator();
		FileEntry left = iterator.next();
		FileEntry right = iterator.next();
		boolean leftIndex = this.isIndexSide(left);
		boolean rightIndex = this.isIndexSide(right);
		this.compareSides(left.getLocation(), leftIndex, right.getLocation(), rightIndex);
	}

	private boolean isIndexSide(FileEntry change) {
		// Files removed from the working tree or deleted in the index are flagged, and
		// compareSides turns the flag into a HEAD side.
		IndexState indexState = change.getIndexState();
		return change.getWorkTreeState() == WorkTreeState.REMOVED || indexState == IndexState.DELETED;
	}

	private static List<FileEntry> filterComparable(Collection<FileEntry> changes) {
		// Keeps the relevant changes in their iteration order.
		List<FileEntry> filtered = new ArrayList<FileEntry>(changes.size());
		for (FileEntry change : changes) {
			if (isRelevantChange(change)) {
				filtered.add(change);
			}
		}

		return filtered;
	}

	// Tells whether the file has changes that Show Changes can display.
	private static boolean isRelevantChange(FileEntry change) {
		IndexState indexState = change.getIndexState();
		WorkTreeState workTreeState = change.getWorkTreeState();
		StageState stageState = change.getStageState();
		// When a file is neither staged nor changed in the index, or is untracked, it qualifies
		// only if it is unmerged or removed and also tracked or partially staged, or if its stage
		// state is null. Example: an untracked file with a non-null stage state gives false, while
		// a staged file with a modified working tree reaches the else branch and gives true.
		if ((stageState != StageState.STAGED && !IndexState.isChanged(indexState)) || workTreeState == WorkTreeState.UNTRACKED) {
			return (workTreeState == WorkTreeState.UNMERGED || workTreeState == WorkTreeState.REMOVED) && (IndexState.isTracked(indexState) || stageState == StageState.PARTIALLY_STAGED) || stageState == null;
		} else {
			return true;
		}
	}
}
