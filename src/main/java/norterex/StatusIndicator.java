package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * Blinks while active by alternating the status and normal images every 600 ms on the UI timer. A
 * generation counter ties each blink chain to one activation, so a chain left over from an earlier
 * activation stops instead of running next to the new one.
 */
final class StatusIndicator {
	private final TaskExecutor executor;
	private final Image normalImage;
	private final Image statusImage;
	private final Consumer<Image> imageUpdater;
	private boolean active;
	private int generation;

	StatusIndicator(@NotNull TaskExecutor executor, @NotNull Image normalImage, @NotNull Image statusImage, @NotNull Consumer<Image> imageUpdater) {
		this.executor = executor;
		this.normalImage = normalImage;
		this.statusImage = statusImage;
		this.imageUpdater = imageUpdater;
	}

	void setActive(boolean active) {
		if (active == this.active) {
			return;
		}
		this.active = active;
		// Bumped on each change of state, so pending blinks of the old chain see a mismatch and
		// end.
		generation++;
		if (active) {
			blink(generation, true);
		}
	}

	private void blink(int blinkGeneration, boolean on) {
		if (!active || blinkGeneration != generation) {
			return;
		}
		imageUpdater.accept(on ? statusImage : normalImage);
		executor.schedule(600, () -> blink(blinkGeneration, !on));
	}
}
