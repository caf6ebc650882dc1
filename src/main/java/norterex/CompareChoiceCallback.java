/*
 * When run, compares the change's location in the mode chosen in the dialog, passing no second
 * location.
 */
package norterex;

final class CompareChoiceCallback implements Runnable {
	private final ShowChangesHandler handler;
	private final FileEntry change;
	private final CompareChoiceDialog dialog;

	CompareChoiceCallback(ShowChangesHandler handler, FileEntry change, CompareChoiceDialog dialog) {
		this.handler = handler;
		this.change = change;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		handler.compare(change.getLocation(), null, dialog.getMode());
	}
}
