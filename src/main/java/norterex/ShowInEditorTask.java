package norterex;

/**
 * Looks up a change's editor target and, if there is one, asks the UI thread to show the changes
 * there; with no target it does nothing.
 */
final class ShowInEditorTask implements Runnable {
	private final ShowChangesHandler handler;
	private final FileEntry change;

	ShowInEditorTask(ShowChangesHandler handler, FileEntry change) {
		this.handler = handler;
		this.change = change;
	}

	@Override
	public void run() {
		RepositoryLocation target = change.getEditorTarget();
		if (target != null) {
			handler.taskRunner.runInUi(() -> handler.editorHook.showChanges(target));
		}
	}
}
