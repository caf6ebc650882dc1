/*
 * Resolve dialog whose body is a checkbox table of the candidate commits. The constructor hands
 * the texts and lists to ResolveDialog. createContent builds the table and fills selectedCommits
 * from the rows that start checked. Any later selection event on the table rebuilds that list. An
 * optional ResolveRequest decides which commits start checked.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resolve dialog for a transition that attaches commits: the candidate's commits, each one
 * can be unchecked.
 */
final class ResolveWithCommitsDialog extends ResolveDialog {
    /**
     * Null means every commit starts checked; otherwise only those in its set start checked.
     */
    @Nullable
    private final ResolveRequest resolveRequest;

    ResolveWithCommitsDialog(@NotNull String issueKey, @NotNull String summaryText, @NotNull List<String> commits, @NotNull List<String> requiredProperties,
                             @NotNull List<IssueTransition> transitions, @Nullable ResolveRequest resolveRequest, @NotNull TaskExecutor uiExecutor,
                             @NotNull UiContext taskMonitorFactory) {
        super("scJiraResolveWithCommits", "Resolve issue " + issueKey, "Do you want to mark the issue as resolved and attach the checked commits?", summaryText,
                commits, requiredProperties, transitions, taskMonitorFactory);
        this.resolveRequest = resolveRequest;
        setTitle("Resolve JIRA Issue");
        restoreSize("jira.resolveWithCommits", 500, uiExecutor);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite control = SwtUtil.createComposite(parent);
        new Label(control, SWT.WRAP).setText(this.summaryText);
        Table table = new Table(control, SWT.CHECK | SWT.BORDER);
        // Filled here so selectedCommits matches the initial checks even if the user never touches
        // the table.
        this.selectedCommits = new ArrayList<>();
        for (String commit : this.commits) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(commit);
            // For a request holding {a1} and commits a1 and b2, only a1 starts checked, and
            // selectedCommits is [a1].
            item.setChecked(this.resolveRequest == null || this.resolveRequest.commits().contains(commit));
            if (item.getChecked()) {
                this.selectedCommits.add(commit);
            }
        }
        // Any selection event, including a checkbox toggle, replaces the list with the texts of
        // all checked rows in table order. The list toList returns is unmodifiable.
        table.addListener(SWT.Selection, e -> this.selectedCommits = Arrays.stream(table.getItems()).filter(TableItem::getChecked).map(TableItem::getText).toList());
        return control;
    }
}
