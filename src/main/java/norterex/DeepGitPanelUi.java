/*
 * Builds a row for a blame window holding a button that runs the view's log action and a label
 * showing the selected line's commit. initialize subscribes to the model's blame-position-changed
 * events and unregisterListeners removes that same listener. createShellControl must run before
 * attach or dispose, which use the widgets it creates.
 */
package norterex;

import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;

/** The log button and the selected line's commit. */
public final class DeepGitPanelUi {
    private final BlameModel model;
    private final DeepGitView view;
    private final DeepGitState state;
    /**
     * One listener instance kept in a field, so removal finds the very object that was added.
     */
    private final Consumer<Set<String>> listener = events -> showCommit();
    private Button logButton;
    private Label commitLabel;
    private Composite row;

    public DeepGitPanelUi(BlameModel model, ViewPreferences preferences, DeepGitView view, BlameViewContent content, DeepGitState state, DeepGitContext context) {
        this.model = model;
        this.view = view;
        this.state = state;
    }

    public void initialize() {
        model.getListeners().add(listener, new String[]{"blame-position-changed"});
    }

    public Control createShellControl(Shell shell) {
        row = new Composite(shell, SWT.NONE);
        row.setLayout(new GridLayout(2, false));
        logButton = new Button(row, SWT.PUSH);
        logButton.setText("Open File Log");
        logButton.addListener(SWT.Selection, e -> {
            ViewAction action = view.getLogAction();
            DataContext data = state.getActionRegistry().get(state.getWindowKey(), state.getDataKey());
            // Nothing happens if the view has no log action or no data context is bound under the
            // window and data keys.
            if (action != null && data != null) {
                action.run(data);
            }
        });
        commitLabel = new Label(row, SWT.NONE);
        commitLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return row;
    }

    public void attach(AbstractWindow window) {
        window.setLogButton(logButton);
    }

    private void showCommit() {
        BlamePosition position = model.getSelectedPosition();
        CommitInfo commit = position != null && position.getLine().getBlame() != null ? position.getLine().getBlame().getCommit() : null;
        // An event may arrive before the widgets exist; the label is then left alone.
        if (commitLabel != null) {
            // Shows the first 8 characters of the commit id, two spaces and the summary; a line
            // without blame clears the label.
            commitLabel.setText(commit == null ? "" : commit.id().substring(0, 8) + "  " + commit.summary());
        }
    }

    public void unregisterListeners() {
        model.getListeners().remove(listener);
    }

    public void dispose() {
        row.dispose();
    }
}
