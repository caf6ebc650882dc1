/*
 * Base for the per-issue dialogs. create picks a concrete subclass from the offered transitions,
 * and the constructor turns the transitions into ordered actions. createButtons lays these out
 * together with Keep As-Is and Cancel. selectTransition records a choice and closes the dialog,
 * and callers then read getSelectedTransition and getSelectedCommits; a dialog closed without it
 * leaves the selection null.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog where a user selects a transition to apply to the given issue.
 */
abstract class ResolveDialog extends DialogBase {

    private final DialogAction keepAsIsAction;
    protected final List<String> commits;
    protected final List<String> requiredProperties;
    protected final List<IssueTransition> transitions;
    protected final List<TransitionAction> transitionOptions;
    protected final String summaryText;

    /**
     * Set by subclasses; returned only when the selected transition takes commits.
     */
    protected List<String> selectedCommits;

    @NotNull
    public static ResolveDialog create(@NotNull String issueKey,
                                       @NotNull String summaryText,
                                       @NotNull List<String> requiredProperties,
                                       @NotNull List<String> commits,
                                       @NotNull List<IssueTransition> transitions, @Nullable ResolveRequest resolveRequest,
                                       @NotNull TaskExecutor uiExecutor, @NotNull UiContext taskMonitorFactory) {
        // Only setInProgress transitions give SetInProgressDialog; otherwise a commit-taking
        // transition gives ResolveWithCommitsDialog, else ResolveIssueDialog. Example: [resolve
        // keyed "5", close] picks the commits dialog; an empty list would pick
        // SetInProgressDialog.
        boolean isCommitRequired = false;
        boolean hasOnlyInProgressTransitions = true;

        for (IssueTransition transition : transitions) {
            isCommitRequired |= isCommitRequired(transition);
            hasOnlyInProgressTransitions &= transition.getAction() == TransitionType.setInProgress;
        }

        if (hasOnlyInProgressTransitions) {
            return new SetInProgressDialog(issueKey, summaryText, requiredProperties, transitions, taskMonitorFactory);
        } else if (isCommitRequired) {
            return new ResolveWithCommitsDialog(issueKey, summaryText, commits, requiredProperties, transitions, resolveRequest, uiExecutor, taskMonitorFactory);
        } else {
            return new ResolveIssueDialog(issueKey, summaryText, requiredProperties, transitions, uiExecutor, taskMonitorFactory);
        }
    }

    protected ResolveDialog(@NotNull String dialogId, String dialogTitle, String dialogMsg,
                            @NotNull String summaryText,
                            @Nullable List<String> commits,
                            @NotNull List<String> requiredProperties,
                            @NotNull List<IssueTransition> transitions,
                            @NotNull UiContext taskMonitorFactory) {
        super(2160, dialogId, dialogTitle, dialogMsg, taskMonitorFactory);

        this.summaryText = summaryText;
        this.commits = commits;
        this.requiredProperties = requiredProperties;
        this.transitions = transitions;
        this.transitionOptions = new ArrayList<>();

        Set<TransitionType> processed = new HashSet<>();
        // Sorted as resolve, setInProgress, close, so resolve is always seen before close and the
        // check below can drop close; each action is recorded in processed before that check.
        List<IssueTransition> sorted = CollectionUtils.sorted(transitions, Comparator.comparingInt((IssueTransition t) -> transitionOrder(t.getAction())));
        for (IssueTransition transition : sorted) {
            TransitionType action = transition.getAction();
            processed.add(action);

            // Let us get rid of "close" button if "resolve" exists. It's too much option
            if (action == TransitionType.close && processed.contains(TransitionType.resolve)) {
                continue;
            }

            // Options keep the sorted order, which becomes the button order.
            this.transitionOptions.add(new TransitionAction(this, transition, isCommitRequired(transition)));
        }
        this.keepAsIsAction = new KeepAsIsAction(this, "Keep As-Is");
    }

    @Override
    protected final void createButtons(@NotNull ButtonBar buttonBar) {
        // The resolve button becomes the default, and without one Keep As-Is does; Cancel is never
        // the default and is not added to buttonGroup.
        Button defaultButton = null;
        for (TransitionAction transitionOption : this.transitionOptions) {
            Button button = buttonBar.addButton(transitionOption, ButtonRole.AFFIRMATION);
            buttonGroup.add(button);

            if (transitionOption.transition.getAction() == TransitionType.resolve) {
                defaultButton = button;
            }
        }

        {
            Button button = buttonBar.addButton(this.keepAsIsAction, ButtonRole.AFFIRMATION);
            buttonGroup.add(button);
            if (defaultButton == null) {
                defaultButton = button;
            }
        }

        buttonBar.addButton(this.getCancelAction(), ButtonRole.CANCEL);
        this.setDefaultButton(defaultButton);
    }

    @Nullable
    public final IssueTransition getSelectedTransition() {
        return this.selectedTransition;
    }

    /**
     * Stays null until selectTransition runs; Keep As-Is closes with the same code without setting
     * it, which ChooseResolveStep treats as skipping the issue.
     */
    private IssueTransition selectedTransition;

    protected void selectTransition(@NotNull IssueTransition transition) {
        this.selectedTransition = transition;
        this.closeWith(2);
    }

    @Nullable
    public final List<String> getSelectedCommits() {
        // Returns null both when nothing was selected and when the chosen transition does not take
        // commits.
        return this.selectedTransition != null && isCommitRequired(this.selectedTransition) ? this.selectedCommits :
                null;
    }

    private static boolean isCommitRequired(@NotNull IssueTransition transition) {
        // Only the transition with ID "5" gets commits attached.
        return "5".equals(transition.getKey());
    }

    private static int transitionOrder(TransitionType type) {
        if (type == TransitionType.resolve) {
            return 0;
        } else if (type == TransitionType.setInProgress) {
            return 1;
        } else if (type == TransitionType.close) {
            return 2;
        } else {
            // Not reachable with the current TransitionType constants; a new constant needs a rank
            // here or the constructor throws.
            throw new IllegalStateException(String.valueOf(type));
        }
    }

}
