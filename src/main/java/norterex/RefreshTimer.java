/*
 * Delayed refresh whose every tick re-runs CommitMessageManager.refreshState through the given
 * executor.
 */
package norterex;

class RefreshTimer extends DelayedRefresh {
	final CommitMessageManager manager;

	RefreshTimer(CommitMessageManager manager, int delay, boolean repeat, TaskExecutor executor) {
		super(delay, repeat, executor);
		this.manager = manager;
	}

	@Override
	protected void onTick() {
		this.manager.refreshState();
	}
}
