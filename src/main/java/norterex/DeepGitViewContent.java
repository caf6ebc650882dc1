/*
 * Shows a blame table for one file. openFile finds the repository root with git rev-parse and
 * reads the blame lines through the model, then on the UI thread sets the window title, fills the
 * table and applies the requested selection and scroll. createControl must run first, since it
 * stores the model and preferences and builds the table that openFile, update and createLogAction
 * use. Selecting a row selects the matching position in the model; dispose only marks the view so
 * that updates posted later are skipped.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.Nullable;

/** The table of the blamed file's lines with their commits. */
public final class DeepGitViewContent implements BlameViewContent {
    private final DeepGitView view;
    private final String title;
    private final ParentWindow dataProvider;
    private final DeepGitContext context;
    private BlameModel model;
    private ViewPreferences preferences;
    private Table table;
    /**
     * Volatile: set by dispose and read in the task that openFile posts to the display.
     */
    private volatile boolean disposed;

    public DeepGitViewContent(DeepGitView view, DeepGitState state, @Nullable String title, ParentWindow dataProvider, DeepGitContext context) {
        this.view = view;
        this.title = title;
        this.dataProvider = dataProvider;
        this.context = context;
    }

    @Override
    public Composite createControl(Composite parent, @Nullable Object layoutData, BlameModel model, ViewPreferences preferences) {
        this.model = model;
        this.preferences = preferences;
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
        composite.setLayoutData(layoutData);
        table = new Table(composite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        for (String column : new String[]{"Commit", "Author", "Date", "Line", "Text"}) {
            new TableColumn(table, SWT.NONE).setText(column);
        }
        table.addListener(SWT.Selection, e -> model.select(model.positionOf(new TextPosition(table.getSelectionIndex() + 1))));
        return composite;
    }

    @Override
    public void openFile(Path file, WC rev, @Nullable TextPosition position, @Nullable Integer runAfterOpen) {
        String text;
        List<BlameLine> lines = List.of();
        try {
            // Run from the file's folder, --show-toplevel gives the root of the enclosing work
            // tree; trim drops git's trailing newline.
            LocalRepositoryRoot root = new LocalRepositoryRoot(Path.of(context.git().run(file.getParent(), "rev-parse", "--show-toplevel").trim()));
            lines = model.read(context.git(), root, root.toWc(file), rev);
            text = (title != null ? title : file.getFileName()) + " " + rev + " - Investigate";
        } catch (GitException e) {
            // On failure the error message becomes the window title and the table is emptied,
            // since lines stays an empty list.
            text = e.getMessage();
        }
        // Copied into effectively final locals so the lambda can capture them; this local title
        // shadows the field.
        String title = text;
        List<BlameLine> result = lines;
        context.getUiServices().asyncExec(() -> {
            if (!disposed) {
                view.getShell().setText(title);
                model.setLines(result);
                update();
                if (position != null) {
                    table.setSelection(position.line() - 1);
                    model.select(model.positionOf(position));
                }
                if (runAfterOpen != null) {
                    // runAfterOpen is used as a 1-based line to scroll to the top, e.g. 10 puts
                    // row 9 first.
                    table.setTopIndex(runAfterOpen - 1);
                }
            }
        });
    }

    @Override
    public BlameModel getBlameView() {
        return model;
    }

    @Override
    public ParentWindow getDataProvider() {
        return dataProvider;
    }

    @Override
    public ViewAction createLogAction(boolean fileLog) {
        BlamePosition position = model.getSelectedPosition();
        return view.createOpenLogAction(position != null ? List.of(position.getLine()) : List.of(), fileLog);
    }

    @Override
    public void update() {
        table.removeAll();
        for (BlameLine line : model.getLines()) {
            CommitInfo commit = line.getBlame() != null ? line.getBlame().getCommit() : null;
            // A line without blame shows "Not Committed Yet" in the author column and leaves
            // commit and date blank.
            new TableItem(table, SWT.NONE).setText(commit == null ? new String[]{"", "Not Committed Yet", "", "" + line.number(), line.text()}
                : new String[]{commit.id().substring(0, 8), commit.author(), preferences.getDateFormat().format(commit.time()), "" + line.number(), line.text()});
        }
        // Columns are packed after filling so their widths fit the new text.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
