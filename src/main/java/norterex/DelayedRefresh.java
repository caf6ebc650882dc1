package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Calls onTick on the UI thread a delay after schedule(); calls meanwhile make no second tick.
 * A repeating refresh schedules itself again after each tick.
 */
abstract class DelayedRefresh {
	private final int delay;
	private final boolean repeat;
	private final TaskExecutor executor;
	private volatile boolean scheduled;

	DelayedRefresh(int delay, boolean repeat, @NotNull TaskExecutor executor) {
		this.delay = delay;
		this.repeat = repeat;
		this.executor = executor;
	}

	protected abstract void onTick();

	void schedule() {
		if (scheduled) {
			return;
		}
		scheduled = true;
		executor.schedule(delay, () -> {
			scheduled = false;
			onTick();
			if (repeat) {
				schedule();
			}
		});
	}
}
