package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A window that dialogs and child windows open on.
 */
public interface ParentWindow {
	@NotNull
	Shell getShell();
}
