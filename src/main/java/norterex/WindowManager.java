/*
 * Keeps each shell's bounds under a key built from its id: register applies any saved bounds, and
 * each Close event saves the current ones.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Restores a window's bounds by its id and keeps them when it closes.
 */
public final class WindowManager {
	@NotNull
	private final SettingsStore settings;

	public WindowManager(@NotNull SettingsStore settings) {
		this.settings = settings;
	}

	public void register(@NotNull Shell shell, @NotNull String id) {
		// For id main the key is window.main.bounds.
		String key = "window." + id + ".bounds";
		String bounds = settings.get(key, null);
		if (bounds != null) {
			// Bounds are stored as x,y,width,height, e.g. 10,20,800,600; fewer than four parts or
			// a non-number makes register throw.
			String[] parts = bounds.split(",");
			shell.setBounds(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		}
		shell.addListener(SWT.Close, event -> {
			Rectangle r = shell.getBounds();
			settings.set(key, r.x + "," + r.y + "," + r.width + "," + r.height);
		});
	}
}
