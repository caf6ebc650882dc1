/*
 * Builds the main window and keeps its file table in step with git status. refresh parses
 * porcelain output into FileEntry objects held in entries, and rebuilds the table rows in the same
 * order. getSelectedEntries can therefore map row indices straight to entries. Each action gets a
 * toolbar of its own in a wrapping row. Commit state is read from the message field and written
 * back through messageChanges.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The main window: the changed files of a working tree, the actions on them and the commit
 * message field.
 */
public final class MainFrame implements ParentWindow, CommitTarget {
	@NotNull
	private final LocalRepositoryRoot root;
	@NotNull
	private final GitEnvironment git;
	@NotNull
	private final Shell shell;
	@NotNull
	private final ToolBar toolBar;
	@NotNull
	private final Table fileTable;
	@NotNull
	private final Text messageField;
	/**
	 * Parallel to the table rows: element i is the entry of row i, and refresh rebuilds both
	 * together.
	 */
	@NotNull
	private final List<FileEntry> entries = new ArrayList<>();
	/**
	 * Runs the window's own changes of the message field (the AI commit message wraps them).
	 */
	@NotNull
	Consumer<Runnable> messageChanges = Runnable::run;

	public MainFrame(@NotNull Display display, @NotNull LocalRepositoryRoot root, @NotNull GitEnvironment git) {
		this.root = root;
		this.git = git;
		shell = new Shell(display);
		shell.setText(root.getPath() + " - NorteRex");
		shell.setLayout(new GridLayout(1, false));
		// one toolbar per entry in a row that wraps: GTK's toolbars don't wrap
		Composite tools = new Composite(shell, SWT.NONE);
		tools.setLayout(new RowLayout());
		tools.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// The first toolbar; addAction puts each new button on a toolbar of its own in the same
		// row, not on this one.
		toolBar = new ToolBar(tools, SWT.FLAT | SWT.RIGHT);
		fileTable = new Table(shell, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		fileTable.setHeaderVisible(true);
		fileTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		for (String column : new String[]{"File", "Index", "Working Tree", "Stage"}) {
			new TableColumn(fileTable, SWT.NONE).setText(column);
		}
		messageField = new Text(shell, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// A fixed height of 80 pixels; the table takes the rest of the vertical space.
		messageData.heightHint = 80;
		messageField.setLayoutData(messageData);
		shell.setSize(800, 600);
	}

	@Override
	@NotNull
	public Shell getShell() {
		return shell;
	}

	@NotNull
	public LocalRepositoryRoot getRoot() {
		return root;
	}

	@NotNull
	public Table getFileTable() {
		return fileTable;
	}

	@NotNull
	public Text getMessageField() {
		return messageField;
	}

	/**
	 * Adds a push button to the toolbar that runs the action.
	 */
	@NotNull
	public ToolItem addAction(@NotNull String text, @NotNull Runnable action) {
		// A new toolbar in the parent composite for every button, so the RowLayout can wrap the
		// buttons onto new lines.
		ToolItem item = new ToolItem(new ToolBar(toolBar.getParent(), SWT.FLAT | SWT.RIGHT), SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
		// The relayout lets a button added after the window is open show at once.
		shell.layout(true, true);
		return item;
	}

	@NotNull
	public List<FileEntry> getSelectedEntries() {
		List<FileEntry> selected = new ArrayList<>();
		for (int index : fileTable.getSelectionIndices()) {
			// Valid only while entries and the table rows match, which refresh keeps true by
			// rebuilding both.
			selected.add(entries.get(index));
		}
		return selected;
	}

	/**
	 * Lists the changed files from `git status`.
	 */
	public void refresh() throws GitException {
		// -z separates records with NUL and leaves paths unquoted; --untracked-files=all lists
		// each untracked file instead of its directory.
		String status = new String(git.runBytes(root.getPath(), null, "status", "--porcelain", "-z", "--untracked-files=all"), StandardCharsets.UTF_8);
		entries.clear();
		// For example, "M  a.txt\0?? b.txt\0" gives "M  a.txt" and "?? b.txt"; split drops the
		// empty string after the trailing NUL.
		String[] records = status.split("\0");
		for (int i = 0; i < records.length; i++) {
			String record = records[i];
			// A record holds two status letters, a space and a path, so anything shorter than four
			// characters is not an entry.
			if (record.length() < 4) {
				continue;
			}
			// substring(3) skips the two letters and the space, so "?? b.txt" gives "b.txt".
			RepositoryLocation location = new RepositoryLocationImpl(root, new WC(record.substring(3)));
			entries.add(FileEntry.fromStatus(location, record.charAt(0), record.charAt(1)));
			// Copies work the same way; without the skip, the old path would be parsed as a record
			// of its own.
			if (record.charAt(0) == 'R' || record.charAt(0) == 'C') {
				i++; // the source path of a rename follows
			}
		}
		// The rows are rebuilt from scratch, which also drops the previous selection.
		fileTable.removeAll();
		for (FileEntry entry : entries) {
			TableItem item = new TableItem(fileTable, SWT.NONE);
			// An entry without a stage state shows an empty Stage cell.
			item.setText(new String[]{entry.getLocation().getDisplayName(), entry.getIndexState().name(), entry.getWorkTreeState().name(), entry.getStageState() != null ? entry.getStageState().name() : ""});
		}
		for (TableColumn column : fileTable.getColumns()) {
			column.pack();
		}
	}

	/**
	 * The message field's text and caret, with the staged files as the files of the commit.
	 */
	@Override
	@NotNull
	public CommitState getCommitState() {
		List<WC> files = new ArrayList<>();
		for (FileEntry entry : entries) {
			// Entries with a stage state count as staged and become the files of the commit.
			if (entry.getStageState() != null) {
				files.add(entry.getLocation().getWc());
			}
		}
		return new CommitState(messageField.getText(), files, messageField.getCaretPosition());
	}

	@Override
	public void setCommitState(@NotNull CommitState state, boolean recreate) {
		// messageChanges is the plain Runnable::run until Main replaces it.
		messageChanges.accept(() -> {
			messageField.setText(state.getMessage());
			// recreate puts the caret at the end of the new text; otherwise the stored caret is
			// restored.
			messageField.setSelection(recreate ? state.getMessage().length() : state.getCaret());
		});
	}

	@NotNull
	public ToolBar getToolBar() {
		return toolBar;
	}
}
