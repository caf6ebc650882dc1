/*
 * Receives the answer to whether the selected files should be compared with each other and routes
 * it to the handler.
 */
package norterex;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

final class CompareTwoFilesCallback implements Consumer<Boolean> {
	private final ShowChangesHandler handler;
	private final Collection<FileEntry> selection;
	private final List<FileEntry> comparableFiles;

	CompareTwoFilesCallback(ShowChangesHandler handler, Collection<FileEntry> selection, List<FileEntry> comparableFiles) {
		this.handler = handler;
		this.selection = selection;
		this.comparableFiles = comparableFiles;
	}

	@Override
	public void accept(Boolean withEachOther) {
		// Unboxing throws NullPointerException on a null answer; true compares the selection with
		// each other, false opens the changes of comparableFiles.
		if (withEachOther) {
			handler.compareTwoFiles(selection);
		} else {
			handler.openChanges(comparableFiles);
		}
	}
}
