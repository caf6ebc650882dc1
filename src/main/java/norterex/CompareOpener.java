/*
 * Opens compare views for pairs of files. A task runner loads both sides of each pair, then each
 * compare opens on the UI thread. A side without a revision reads the working-tree file and gets a
 * writer for the local file; a side with a revision is read from git into a cache file. A pair
 * that fails with IOException or GitException is logged, and the remaining pairs are still
 * processed.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class CompareOpener {
	private final TaskRunner taskRunner;

	public CompareOpener(TaskRunner taskRunner) {
		this.taskRunner = taskRunner;
	}

	public void open(List<ComparePair> pairs, SessionContext session, RepositoryRoot root, boolean accurateHead, FileCache fileCache, CompareSettings settings, LogSink logSink) {
		taskRunner.run(() -> {
			for (ComparePair pair : pairs) {
				// Each pair has its own try block, so one failing pair does not stop the pairs
				// after it.
				try {
					CompareSide left = load(pair.getLeft(), root, session, fileCache, accurateHead);
					CompareSide right = load(pair.getRight(), root, session, fileCache, accurateHead);
					taskRunner.runInUi(() -> openCompare(session, left, right));
				} catch (IOException | GitException e) {
					logSink.log("Could not compare '" + pair.getRight().getLocation() + "': " + e.getMessage());
				}
			}
		});
	}

	static void openCompare(SessionContext session, CompareSide left, CompareSide right) {
		UiContext context = session.getUiContext();
		UiAction action = session.getCompareService().compareFiles(left, right, null, right.getDescriptor().getDisplayName(), true, context);
		// When compareFiles returns no action, nothing is opened.
		if (action != null) {
			action.run(context);
		}
	}

	static CompareSide load(CompareSide side, RepositoryRoot root, SessionContext session, FileCache fileCache, boolean accurateHead) throws IOException, GitException {
		GitEnvironment git = session.getGit();
		WC wc = side.getLocation();
		RepositoryLocation location = new RepositoryLocationImpl(root, wc);
		Path localFile = location.getPath();
		String revision = side.getRevision();
		if (revision == null) {
			// ls-files -u lists unmerged index entries; any output marks the file as unmerged, and
			// the location is then passed as the last argument.
			boolean unmerged = !git.run(root.getPath(), "ls-files", "-u", "--", wc.getRelativePath()).isEmpty();
			TextFileSupport support = session.getCompareService().createTextFileSupport(location, true, true);
			// A working-tree file that does not exist is shown as empty content instead of
			// failing.
			ContentSource content = Files.exists(localFile) ? ContentSource.of(localFile) : ContentSource.of(new byte[0]);
			return CompareSide.create(wc, localFile, localFile, side.getLabel(), new ResettingContentWriter(new ResultContentWriter(localFile, support, support), location), location, content, unmerged ? location : null);
		}
		// HEAD is cached under the commit it names, so that a commit made since is read anew
		String commit = revision.equals(CompareSide.HEAD) ? git.run(root.getPath(), "rev-parse", "--revs-only", revision).trim() : revision;
		// NUL characters separate repository path, commit and file in the key, so one part cannot
		// run into the next.
		String key = root.getPath() + "\0" + commit + "\0" + wc;
		// The cache is consulted only for HEAD and only when accurateHead is false; every other
		// revision, and HEAD with accurateHead set, is read from git again and stored.
		Path file = revision.equals(CompareSide.HEAD) && !accurateHead ? fileCache.find(key) : null;
		if (file == null) {
			file = fileCache.store(key, wc.getName(), ConflictInfo.readVersion(git, location, revision + ":"));
		}
		// A revision side gets no content writer and no conflict location; the local file is still
		// passed along with the cached copy.
		return CompareSide.create(wc, file, localFile, side.getLabel(), null, location, ContentSource.of(file), null);
	}
}
