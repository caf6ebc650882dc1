/*
 * Menu entry that, when performed, stores the generator's name as the active commit-message
 * generator in the settings, which SettingsStore saves to its file at once.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SelectMenuItem extends MenuAction {
	private final CommitMessageManager manager;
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
