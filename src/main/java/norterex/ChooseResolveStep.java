/*
 * Callback run when a ResolveDialog finishes. It turns the user's choice for one issue into a
 * ResolveTask and then resumes chooseTasks with the remaining issues, so the dialogs appear one
 * after another. tasks and remainingIssues are the same lists the whole chain shares, and they are
 * changed in place.
 */
package norterex;

import java.util.List;

class ChooseResolveStep extends DialogCallback {
    final ResolveDialog dialog;
    final IssueCandidate issue;
    final List<ResolveTask> tasks;
    final List<IssueCandidate> remainingIssues;
    final ResolveRequest resolveRequest;
    final Runnable onAllDecisionsMade;
    final TaskExecutor uiExecutor;
    final UiContext taskMonitorFactory;

    ChooseResolveStep(ResolveDialog dialog, IssueCandidate issue, List<ResolveTask> tasks, List<IssueCandidate> remainingIssues, ResolveRequest resolveRequest, Runnable onAllDecisionsMade, TaskExecutor uiExecutor,
                      UiContext taskMonitorFactory) {
        this.dialog = dialog;
        this.issue = issue;
        this.tasks = tasks;
        this.remainingIssues = remainingIssues;
        this.resolveRequest = resolveRequest;
        this.onAllDecisionsMade = onAllDecisionsMade;
        this.uiExecutor = uiExecutor;
        this.taskMonitorFactory = taskMonitorFactory;
    }

    @Override
    protected void execute() {
        List<String> commitIds = dialog.getSelectedCommits();
        IssueTransition transition = dialog.getSelectedTransition();

        if (transition == null) {
            JiraIssueResolver.LOG.debug(" ... " + this.issue + " not selected");
        } else {
            JiraIssueResolver.LOG.debug(" ... " + this.issue + " selected");

            // commitIds is null unless the chosen transition takes commits, so the task may carry
            // null commits.
            ResolveTask task = new ResolveTask(this.issue.getServer(), this.issue.getKey(), commitIds, transition);
            this.tasks.add(task);
        }

        // Runs whether or not a transition was chosen; without it the chain would stop and
        // onAllDecisionsMade would never run.
        JiraIssueResolver.chooseTasks(remainingIssues, tasks, resolveRequest, onAllDecisionsMade, uiExecutor, taskMonitorFactory);
    }
}
