package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Passes a chosen ManualInterventionMode to each registered listener in the order they were added;
 * a listener added twice is called twice.
 */
class OptionGroup {
	private final List<Consumer<ManualInterventionMode>> listeners = new ArrayList<>();

	void addListener(@NotNull Consumer<ManualInterventionMode> listener) {
		listeners.add(listener);
	}

	void select(@NotNull ManualInterventionMode mode) {
		for (var listener : listeners) {
			listener.accept(mode);
		}
	}
}
