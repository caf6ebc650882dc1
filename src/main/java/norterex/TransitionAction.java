/*
 * Dialog action for one issue transition; its label gains " with Commits" when commits are
 * required, and running it selects the transition on its dialog.
 */
package norterex;

/**
 * Closes the dialog with its transition selected.
 */
class TransitionAction extends DialogAction {
    final ResolveDialog dialog;
    final IssueTransition transition;

    TransitionAction(ResolveDialog dialog, IssueTransition transition, boolean commitRequired) {
        super(commitRequired ? transition.getLabel() + " with Commits" : transition.getLabel());
        this.dialog = dialog;
        this.transition = transition;
    }

    @Override
    protected void execute() {
        this.dialog.selectTransition(this.transition);
    }
}
