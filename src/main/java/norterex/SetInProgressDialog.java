/*
 * Asks whether to start progress on an issue and shows only the summary text; the transition
 * choices stay with ResolveDialog.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * The dialog for an issue that offers only set-in-progress transitions.
 */
final class SetInProgressDialog extends ResolveDialog {

    SetInProgressDialog(@NotNull String issueKey, @NotNull String summaryText, @NotNull List<String> requiredProperties, @NotNull List<IssueTransition> transitions,
                        @NotNull UiContext taskMonitorFactory) {
        // Passes null for the commits because this dialog has no commit table.
        super("scJiraSetInProgress", "Start progress on issue " + issueKey, "Do you want to mark the issue as in progress?", summaryText,
                null, requiredProperties, transitions, taskMonitorFactory);
        setTitle("Set JIRA Issue In Progress");
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        // The summary label is the whole content and sits directly on the parent, without the
        // one-column composite the commits dialog wraps its content in.
        Label summary = new Label(parent, SWT.WRAP);
        summary.setText(this.summaryText);
        return summary;
    }
}
