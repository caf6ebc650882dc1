package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Asks before an action runs on many files at once (more than norterex.bulk.threshold, 5).
 */
public final class BulkActionConfirmation {
	public static void confirm(int count, @NotNull String name, @NotNull String verb, @NotNull String label, @NotNull Runnable action, @NotNull ParentWindow parent) {
		if (count <= Constants.getInt("bulk.threshold", 1, 1000, 5)
		    || Dialogs.confirm(MessageType.WARNING, "bulkAction", name, "Do you really want to " + verb + " " + count + " files?", "Each file opens on its own.", label, false, java.util.Set.of(), new UiContext(parent.getShell().getDisplay(), parent))) {
			action.run();
		}
	}
}
