package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts a generation by itself when its setting is on; its menu action switches the setting.
 */
abstract class CommitTrigger {
	@NotNull
	final String id;
	private final String settingKey;
	private final SettingsStore settings;
	private final MenuAction menuAction;
	@Nullable
	protected DiffSelection lastSelection;
	private CommitMessageGenerator generator;

	protected CommitTrigger(@NotNull String id, @NotNull String menuText, @NotNull String settingKey, @NotNull SettingsStore settings) {
		this.id = id;
		this.settingKey = settingKey;
		this.settings = settings;
		menuAction = new MenuAction(menuText) {
			@Override
			protected void perform() {
				settings.set(settingKey, String.valueOf(!CommitTrigger.this.isEnabled()));
				setChecked(CommitTrigger.this.isEnabled());
			}
		};
		menuAction.setCheckable(true);
		menuAction.setChecked(isEnabled());
	}

	/**
	 * Takes the new selection; true if the trigger fires on it.
	 */
	public boolean evaluate(@Nullable GeneratorConfig config, @Nullable DiffSelection selection, @Nullable CommitMessageGenerator generator) {
		this.lastSelection = selection;
		this.generator = config != null ? generator : null;
		return false;
	}

	public boolean shouldFire(@NotNull CommitTarget commitTarget, boolean busy) {
		return false;
	}

	public void bind(@NotNull CommitMessageGenerator generator) {
		this.generator = generator;
	}

	public boolean isEnabled() {
		return Boolean.parseBoolean(settings.get(settingKey, "false"));
	}

	/**
	 * Enabled, with a generator to fire.
	 */
	protected boolean isAllowed() {
		return isEnabled() && generator != null;
	}

	@Nullable
	public MenuAction getMenuAction() {
		return menuAction;
	}
}
