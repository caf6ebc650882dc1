package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

/**
 * Runs submitted tasks one at a time on one daemon thread named after the repository. It keeps
 * their futures so that pending and running tasks can be cancelled together.
 */
final class TaskQueue {
	private final ExecutorService service;
	private final List<Future<?>> futures = new ArrayList<>();

	TaskQueue(@NotNull LocalRepositoryRoot repository) {
		service = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "tasks " + repository.getPath());
			thread.setDaemon(true);
			return thread;
		});
	}

	synchronized void submit(@NotNull Runnable task) {
		// Finished futures are dropped on each submit, so the list doesn't keep growing.
		futures.removeIf(Future::isDone);
		futures.add(service.submit(task));
	}

	synchronized void cancelAll() {
		for (Future<?> future : futures) {
			// True interrupts a task that is already running.
			future.cancel(true);
		}
		futures.clear();
	}
}
