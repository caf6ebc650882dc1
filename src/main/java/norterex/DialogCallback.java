package norterex;

/**
 * Runs once a dialog opened by openAsync is closed.
 */
abstract class DialogCallback {
    protected abstract void execute();
}
