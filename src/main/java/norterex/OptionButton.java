package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class OptionButton {
	private final Button button;

	/**
	 * The button joins the group as soon as it is created.
	 */
	OptionButton(@NotNull String text, @NotNull ButtonGroup group, @NotNull Composite parent) {
		button = new Button(parent, SWT.RADIO);
		button.setText(text);
		// A radio button fires Selection both when it gains and when it loses selection, so only
		// the gaining event is reported to the group.
		button.addListener(SWT.Selection, e -> {
			if (button.getSelection()) {
				group.select(this);
			}
		});
		group.add(this);
	}

	@NotNull
	Button getButton() {
		return button;
	}

	boolean isSelected() {
		return button.getSelection();
	}

	void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	void setStyle(@NotNull ButtonStyles style) {
		// The width is the style's minimum or the button's natural width, whichever is larger; for
		// example, a minimum of 80 and a natural width of 95 give 95.
		button.setLayoutData(new RowData(Math.max(style.minWidth(), button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), SWT.DEFAULT));
	}
}
