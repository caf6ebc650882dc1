/*
 * run streams chunks on a worker thread and posts each accumulated text to manager.executor, where
 * show and finish touch the fields marked UI thread only. stopped is the one field the UI side
 * sets for the worker to read. A requestId compared with manager.requestId drops the output and
 * errors of a superseded request. busyCounter and refreshTimer are touched on entry and in
 * finally, so the busy state spans the whole send.
 */
package norterex;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generates a message off the UI thread and streams it into the commit target. When the user
 * edits the message meanwhile, the manager's ManualInterventionMode decides how it goes on.
 */
final class GenerationTask implements Runnable {
	private final CommitMessageManager manager;
	private final ModelConfig.Generator generator;
	private final GeneratorDefinition definition;
	private final CommitMessageGenerator.Job job;
	private final String requestId;
	/**
	 * Volatile because show sets it on the UI thread while the worker's chunk callback reads it.
	 */
	private volatile boolean stopped;
	// UI thread only:
	private String written;
	private String userText;
	/**
	 * Stays null until the first user edit is seen, then keeps that mode for the rest of the task.
	 */
	private ManualInterventionMode intervention;

	GenerationTask(@NotNull CommitMessageManager manager, @NotNull ModelConfig.Generator generator, @NotNull GeneratorDefinition definition, @NotNull CommitMessageGenerator.Job job, @NotNull String requestId) {
		this.manager = manager;
		this.generator = generator;
		this.definition = definition;
		this.job = job;
		this.requestId = requestId;
		// an edit is measured against the field's text when the task starts
		this.written = manager.commitTarget.getCommitState().getMessage();
	}

	@Override
	public void run() {
		manager.busyCounter.increment();
		manager.refreshTimer.schedule();
		try {
			var text = new StringBuilder();
			generator.send(job.prompt(), chunk -> {
				if (stopped || Thread.currentThread().isInterrupted()) {
					// Throwing from the callback ends send and lands in the quiet
					// InterruptedIOException catch below.
					throw new InterruptedIOException("Generation stopped.");
				}
				try {
					Thread.sleep(CommitMessageManager.SIMULATE_TOKEN_DELAY);
				} catch (InterruptedException e) {
					throw new InterruptedIOException("Generation stopped.");
				}
				text.append(chunk);
				// Each posted update carries the whole text so far, not the chunk, so each update
				// replaces the previous one completely.
				String current = text.toString();
				manager.executor.execute(() -> show(current));
			});
			// Only the final result is stripped; intermediate updates keep their whitespace.
			String result = text.toString().strip();
			manager.executor.execute(() -> finish(result));
		} catch (InterruptedIOException e) {
			// cancelled or stopped: the field keeps what it has
		} catch (IOException e) {
			manager.executor.execute(() -> {
				if (isCurrent()) {
					manager.generation.setIoError(e);
				}
			});
		} catch (Exception e) {
			// Any other failure is wrapped with the generator's name as a prefix.
			var error = new GeneratorException(definition.getName() + ": " + e.getMessage(), e);
			manager.executor.execute(() -> {
				if (isCurrent()) {
					manager.generation.setError(error);
				}
			});
		} finally {
			// Runs on stop and on error too, so the busy count always drops again.
			manager.busyCounter.decrement();
			manager.refreshTimer.schedule();
		}
	}

	private boolean isCurrent() {
		return requestId.equals(manager.requestId);
	}

	private void show(@NotNull String text) {
		// Once BACKGROUND or NONE has been chosen, the task no longer writes to the field.
		if (!isCurrent() || intervention == ManualInterventionMode.BACKGROUND || intervention == ManualInterventionMode.NONE) {
			return;
		}
		String message = manager.commitTarget.getCommitState().getMessage();
		// The field is compared with written, the last text this task set, so only a user's edit
		// triggers a mode choice.
		if (intervention == null && !message.equals(written)) {
			intervention = manager.getConcurrency();
			userText = message.stripTrailing();
			if (intervention != ManualInterventionMode.DESCRIPTION) {
				// NONE sets stopped so that the worker throws at the next chunk, while BACKGROUND
				// keeps generating for finish; any mode other than DESCRIPTION skips this one
				// update.
				stopped = intervention == ManualInterventionMode.NONE;
				return;
			}
		}
		// Example: if the user typed "Fix bug ", the field becomes "Fix bug", a blank line, then
		// the generated text.
		String newMessage = intervention == ManualInterventionMode.DESCRIPTION ? userText + "\n\n" + text : text;
		manager.commitTarget.setCommitState(new CommitState(newMessage, job.files(), newMessage.length()), false);
		// The text is recorded so that this task's own writes are not taken for edits.
		written = newMessage;
	}

	private void finish(@NotNull String text) {
		// In BACKGROUND mode the result is parked as pending and the user's text is kept;
		// otherwise the final text goes through show under the same rules.
		if (intervention == ManualInterventionMode.BACKGROUND && isCurrent()) {
			manager.generation.setPending(new CommitState(text, job.files(), text.length()), job);
		} else {
			show(text);
		}
	}
}
