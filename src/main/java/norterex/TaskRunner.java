package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;

/**
 * Sends a task either to the given background executor or, through a TaskExecutor on the display,
 * asynchronously to the UI thread.
 */
public final class TaskRunner {
	private final Executor executor;
	private final TaskExecutor ui;

	public TaskRunner(Executor executor, Display display) {
		this.executor = executor;
		this.ui = new TaskExecutor(display);
	}

	public void run(Runnable task) {
		executor.execute(task);
	}

	public void runInUi(Runnable task) {
		ui.execute(task);
	}
}
