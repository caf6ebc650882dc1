/*
 * Button action that closes the dialog without selecting a transition, so the issue gets no task.
 */
package norterex;

class KeepAsIsAction extends DialogAction {
    final ResolveDialog dialog;

    KeepAsIsAction(ResolveDialog dialog, String label) {
        super(label);
        this.dialog = dialog;
    }

    @Override
    protected void execute() {
        this.dialog.closeWith(2);
    }
}
