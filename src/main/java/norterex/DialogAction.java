package norterex;

/**
 * A dialog button: its label and what pressing it does.
 */
abstract class DialogAction {
    final String label;

    DialogAction(String label) {
        this.label = label;
    }

    protected abstract void execute();
}
