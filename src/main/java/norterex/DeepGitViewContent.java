package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The content of the Investigate window: a table of the blamed file's lines with their commits. */
public final class DeepGitViewContent implements BlameViewContent {
    private final DeepGitView view;
    private final String title;
    private final ParentWindow dataProvider;
    private final DeepGitContext context;
    private BlameModel model;
    private ViewPreferences preferences;
    private Table table;
    private volatile boolean disposed;

    /** @param title the window's title, null: the opened file's name */
    public DeepGitViewContent(@NotNull DeepGitView view, @NotNull DeepGitState state, @Nullable String title, @NotNull ParentWindow dataProvider, @NotNull DeepGitContext context) {
        this.view = view;
        this.title = title;
        this.dataProvider = dataProvider;
        this.context = context;
    }

    @Override
    @NotNull
    public Composite createControl(@NotNull Composite parent, @Nullable Object layoutData, @NotNull BlameModel model, @NotNull ViewPreferences preferences) {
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
    public void openFile(@NotNull Path file, @NotNull WC rev, @Nullable TextPosition position, @Nullable Integer runAfterOpen) {
        String name = (title != null ? title : file.getFileName()) + (rev.getRelativePath().isEmpty() ? "" : " @ " + rev) + " - Investigate";
        List<BlameLine> lines;
        try {
            LocalRepositoryRoot root = new LocalRepositoryRoot(Path.of(context.git().run(file.getParent(), "rev-parse", "--show-toplevel").trim()));
            lines = model.read(context.git(), root, root.toWc(file), rev);
        } catch (GitException e) {
            name = e.getMessage();
            lines = List.of();
        }
        String text = name;
        List<BlameLine> result = lines;
        context.getUiServices().asyncExec(() -> {
            if (!disposed) {
                view.getShell().setText(text);
                model.setLines(result);
                update();
                if (position != null) {
                    table.setSelection(position.line() - 1);
                    model.select(model.positionOf(position));
                }
                if (runAfterOpen != null) {
                    table.setTopIndex(runAfterOpen - 1);
                }
            }
        });
    }

    @Override
    @NotNull
    public BlameModel getBlameView() {
        return model;
    }

    @Override
    @NotNull
    public ParentWindow getDataProvider() {
        return dataProvider;
    }

    @Override
    @Nullable
    public ViewAction createLogAction(boolean fileLog) {
        BlamePosition position = model.getSelectedPosition();
        return view.createOpenLogAction(position != null ? List.of(position.getLine()) : List.of(), fileLog);
    }

    @Override
    public void update() {
        table.removeAll();
        for (BlameLine line : model.getLines()) {
            CommitInfo commit = line.getBlame() != null ? line.getBlame().getCommit() : null;
            new TableItem(table, SWT.NONE).setText(commit == null ? new String[]{"", "Not Committed Yet", "", "" + line.number(), line.text()}
                : new String[]{commit.id().substring(0, 8), commit.author(), preferences.getDateFormat().format(commit.time()), "" + line.number(), line.text()});
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    @Override
    public void dispose() {
        disposed = true;
    }
}
