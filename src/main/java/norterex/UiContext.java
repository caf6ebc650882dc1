package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The display and the window that a dialog or window opens on.
 */
public final class UiContext {
	@NotNull
	private final Display display;
	@NotNull
	private final ParentWindow window;

	public UiContext(@NotNull Display display, @NotNull ParentWindow window) {
		this.display = display;
		this.window = window;
	}

	@NotNull
	public Display getDisplay() {
		return display;
	}

	@NotNull
	public Shell getShell() {
		return window.getShell();
	}
}
