/*
 * Runs an action at once when the file count is at most the "bulk.threshold" constant. Above that,
 * the action runs only if the user accepts a warning that states the verb and the count.
 */
package norterex;

public final class BulkActionConfirmation {
	public static void confirm(int count, String name, String verb, String label, Runnable action, ParentWindow parent) {
		if (count <= Constants.getInt("bulk.threshold", 1, 1000, 5)
		    || Dialogs.confirm(MessageType.WARNING, "bulkAction", name, "Do you really want to " + verb + " " + count + " files?", "Each file opens on its own.", label, false, java.util.Set.of(), new UiContext(parent.getShell().getDisplay(), parent))) {
			action.run();
		}
	}
}
