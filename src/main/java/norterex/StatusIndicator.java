package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * While active, blinks between the status image and the normal image.
 */
final class StatusIndicator {
	private static final int BLINK_MS = 600;
	@NotNull
	private final TaskExecutor executor;
	@NotNull
	private final Image normalImage;
	@NotNull
	private final Image statusImage;
	@NotNull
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
		executor.schedule(BLINK_MS, () -> blink(blinkGeneration, !on));
	}
}
