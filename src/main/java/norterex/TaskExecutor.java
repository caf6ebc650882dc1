package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks asynchronously on the SWT UI thread and skips them once the display is disposed.
 */
public final class TaskExecutor {
	private final Display display;

	public TaskExecutor(@NotNull Display display) {
		this.display = display;
	}

	public void execute(@NotNull Runnable runnable) {
		if (!display.isDisposed()) {
			display.asyncExec(runnable);
		}
	}

	public void schedule(int delayMs, @NotNull Runnable runnable) {
		// SWT timers have to be started on the UI thread, so the timerExec call itself is posted
		// there first.
		execute(() -> display.timerExec(delayMs, runnable));
	}
}
