/*
 * Applies the user's choice from the pending-message dialog to the commit target once a generated
 * message is ready. It takes the current generation job, resets the generation state, then inserts
 * the message at the caret, replaces the whole state, starts a new generation, or does nothing,
 * and finally refreshes the manager.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ComposeAction implements Runnable {
	private final CommitMessageManager manager;
	private final CommitState pending;
	private final PendingMessageDialog dialog;
	private final CommitMessageGenerator generator;

	ComposeAction(@NotNull CommitMessageManager manager, @NotNull CommitState pending, @NotNull PendingMessageDialog dialog, @NotNull CommitMessageGenerator generator) {
		this.manager = manager;
		this.pending = pending;
		this.dialog = dialog;
		this.generator = generator;
	}

	@Override
	public void run() {
		var target = manager.commitTarget;
		var job = manager.generation.getJob();
		manager.generation.reset();
		// The dialog must have recorded a choice before this runs.
		switch (Assertions.notNull(dialog.choice)) {
			case INSERT -> {
				var current = target.getCommitState();
				String message = current.getMessage();
				// The caret is clamped to the message length, e.g. caret 12 in a 5-character
				// message inserts at 5; the new caret lands right after the inserted text.
				int caret = Math.min(current.getCaret(), message.length());
				String text = pending.getMessage();
				target.setCommitState(new CommitState(message.substring(0, caret) + text + message.substring(caret), pending.getFiles(), caret + text.length()), false);
			}
			case REPLACE -> target.setCommitState(pending, true);
			case RESTART -> {
				manager.requestId = RandomIdGenerator.generate(new java.util.Random().nextInt(), 8);
				generator.generate(Assertions.notNull(job).selection(), target.getCommitState().getFiles(), manager.requestId);
			}
			case RESET -> {
			}
		}
		manager.refreshState();
	}
}
