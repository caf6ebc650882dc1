/*
 * Fires when the new selection's source key differs from the previous selection's and the new
 * source is the stage, provided the trigger is allowed. The first selection never fires because no
 * previous one exists. super.evaluate runs before the comparison, and the previous selection is
 * captured first.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StageTrigger extends CommitTrigger {
	public StageTrigger(@NotNull SettingsStore settings) {
		super("index-stage", "Submit on Stage", "ai.commitMessageGeneration.submitOnStage", settings);
	}

	@Override
	public boolean evaluate(@Nullable GeneratorConfig config, @Nullable DiffSelection selection, @Nullable CommitMessageGenerator generator) {
		var prevSelection = this.lastSelection;
		super.evaluate(config, selection, generator);
		return this.isAllowed() && selection != null && prevSelection != null && !Objects.equals(selection.getSource().getKey(), prevSelection.getSource().getKey()) && selection.getSource().isStage();
	}
}
