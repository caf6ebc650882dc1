/*
 * Makes a plain child composite laid out as a single grid column, so its children stack top to
 * bottom.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class SwtUtil {
	@NotNull
	static Composite createComposite(@NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		return composite;
	}
}
