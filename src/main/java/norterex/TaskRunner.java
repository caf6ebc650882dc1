package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks off the UI thread, and their results on it.
 */
public final class TaskRunner {
	@NotNull
	private final Executor executor;
	@NotNull
	private final Display display;

	public TaskRunner(@NotNull Executor executor, @NotNull Display display) {
		this.executor = executor;
		this.display = display;
	}

	public void run(@NotNull Runnable task) {
		executor.execute(task);
	}

	public void runInUi(@NotNull Runnable task) {
		if (!display.isDisposed()) {
			display.asyncExec(task);
		}
	}
}
