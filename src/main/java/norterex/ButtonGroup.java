/*
 * Keeps a set of option buttons mutually exclusive: the first button added starts selected, and
 * select marks only the given button and clears the rest. Push buttons are only sized, not
 * tracked.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

final class ButtonGroup {
	private final List<OptionButton> buttons = new ArrayList<>();

	void add(@NotNull OptionButton button) {
		buttons.add(button);
		button.setSelected(buttons.size() == 1);
	}

	/**
	 * A push button of the group gets at least the group's button width.
	 */
	void add(@NotNull Button button) {
		// The width is the larger of the default 80 pixels and the button's natural width; a text
		// needing 60 gets 80, while one needing 120 keeps 120.
		button.setLayoutData(new RowData(Math.max(ButtonStyles.defaults().minWidth(), button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), SWT.DEFAULT));
	}

	void select(@NotNull OptionButton selected) {
		for (OptionButton button : buttons) {
			button.setSelected(button == selected);
		}
	}
}
