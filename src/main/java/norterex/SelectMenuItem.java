package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Makes its generator the active one.
 */
class SelectMenuItem extends MenuAction {
	@NotNull
	private final CommitMessageManager manager;
	@NotNull
	private final CommitMessageGenerator generator;

	SelectMenuItem(@NotNull CommitMessageManager manager, @NotNull String text, @NotNull CommitMessageGenerator generator) {
		super(text);
		this.manager = manager;
		this.generator = generator;
	}

	@Override
	protected void perform() {
		manager.context.getSettings().set("ai.commitMessageGeneration.active", generator.getName());
	}
}
