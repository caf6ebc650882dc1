/*
 * Shows the busy image only when the busy state lasts at least the delay. setBusy(true) schedules
 * a check that swaps in the busy image only if the state is still busy when the check runs. Calls
 * that repeat the current state do nothing, and clearing the busy state does not restore an
 * earlier image.
 */
package norterex;

import java.util.function.Consumer;

import com.syntevo.norterex.Images;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

final class BusyIndicator {
	private final TaskExecutor executor;
	private final long delay;
	private final Consumer<Image> imageUpdater;
	private boolean busy;

	BusyIndicator(@NotNull TaskExecutor executor, long delay, @NotNull Consumer<Image> imageUpdater) {
		this.executor = executor;
		this.delay = delay;
		this.imageUpdater = imageUpdater;
	}

	void setBusy(boolean busy) {
		if (busy == this.busy) {
			return;
		}
		this.busy = busy;
		if (busy) {
			executor.schedule((int) delay, () -> {
				if (this.busy) {
					imageUpdater.accept(Images.getAiBusyImage());
				}
			});
		}
	}
}
