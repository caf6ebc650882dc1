/*
 * Loads two files, possibly from different repositories, each at HEAD or in its working tree, then
 * opens a compare of them. Both sides are loaded before anything is shown, so a failure of either
 * shows an error dialog instead of a half-filled compare.
 */
package norterex;

import java.io.IOException;

final class CrossRepositoryCompareTask implements Runnable {
	private final RepositoryLocation leftFile;
	private final boolean leftHead;
	private final RepositoryLocation rightFile;
	private final boolean rightHead;
	private final SessionContext session;
	private final FileCache fileCache;
	private final ParentWindow parent;

	CrossRepositoryCompareTask(RepositoryLocation leftFile, boolean leftHead, RepositoryLocation rightFile, boolean rightHead, SessionContext session, FileCache fileCache, ParentWindow parent) {
		this.leftFile = leftFile;
		this.leftHead = leftHead;
		this.rightFile = rightFile;
		this.rightHead = rightHead;
		this.session = session;
		this.fileCache = fileCache;
		this.parent = parent;
	}

	@Override
	public void run() {
		try {
			CompareSide left = load(leftFile, leftHead);
			CompareSide right = load(rightFile, rightHead);
			// Widgets may only be touched on the display thread, so the compare is opened through
			// asyncExec; left and right are effectively final here, which lets the lambda capture
			// them.
			parent.getShell().getDisplay().asyncExec(() -> CompareOpener.openCompare(session, left, right));
		} catch (IOException | GitException e) {
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing.
			parent.getShell().getDisplay().asyncExec(() -> Dialogs.showError("crossRepositoryCompare", CompareMessages.getCompareLabel(), "Could not compare the files.", String.valueOf(e.getMessage()), false, session.getUiContext()));
		}
	}

	private CompareSide load(RepositoryLocation file, boolean head) throws IOException, GitException {
		CompareSide side = head ? CompareSide.head(file.getWc()) : CompareSide.workingTree(file.getWc());
		// Each file is loaded against its own root, which is why the two sides may come from
		// different repositories.
		return CompareOpener.load(side, file.getRoot(), session, fileCache, true);
	}
}
