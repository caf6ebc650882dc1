/*
 * One radio menu item for a manual-intervention mode. Choosing it stores the mode's setting value
 * and selects it in the shared OptionGroup. The group's listeners then make every item re-read the
 * setting through the manager and update its check mark.
 */
package norterex;

class ConcurrencyOption extends MenuAction {
	final OptionGroup group;
	final ManualInterventionMode concurrency;
	final CommitMessageManager manager;

	ConcurrencyOption(CommitMessageManager manager, String text, OptionGroup group, ManualInterventionMode concurrency) {
		super(text);
		this.manager = manager;
		this.group = group;
		this.concurrency = concurrency;
		this.setCheckable(true);
		this.setRadio(true);
		this.group.addListener((c) -> this.updateChecked());
		this.updateChecked();
	}

	@Override
	protected void perform() {
		// The setting is written before group.select so the listeners, which read it through
		// getConcurrency, see the new mode.
		this.manager.context.getSettings().set("ai.commitMessageGeneration.concurrency", this.concurrency.getSettingValue());
		this.group.select(this.concurrency);
	}

	private void updateChecked() {
		this.setChecked(this.concurrency == this.manager.getConcurrency());
	}
}
