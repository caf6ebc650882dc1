/*
 * Plain resolve dialog, used when no offered transition takes commits. It shows the issue summary
 * read-only and leaves the choice to the inherited transition buttons.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveIssueDialog extends ResolveDialog {

    /**
     * Creates Resolve dialog which only resolves the issue without attaching commits to it.
     */
    ResolveIssueDialog(@NotNull String issueKey, @NotNull String summaryText, @NotNull List<String> requiredProperties, @NotNull List<IssueTransition> transitions,
                       @NotNull TaskExecutor uiExecutor, @NotNull UiContext taskMonitorFactory) {
        // Passes null commits because this variant never attaches any.
        super("scJiraResolveIssue", "Resolve issue " + issueKey, "Do you want to mark the issue as resolved?", summaryText,
                null, requiredProperties, transitions, taskMonitorFactory);

        setTitle("Resolve JIRA Issue");
        // Restores the size previously saved under this key.
        restoreSize("jira.resolvenoUnreleased", 400, uiExecutor);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite control = SwtUtil.createComposite(parent);

        LabeledText summary = LabeledText.createReadOnly("Summary", this.summaryText,
                control);
        // Resets the text selection to position 0 so the summary is shown from its start.
        summary.getTextWidget().setSelection(0);
        LayoutBuilder.of(control).apply(ColumnSpec.create(control).add(summary));

        return control;
    }
}
