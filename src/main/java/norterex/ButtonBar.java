/*
 * Builds a horizontal strip of push buttons aligned to the right, placed in a parent laid out as a
 * grid; create is the only way to get one. Buttons appear in the order they are added, a gap is an
 * empty label, and option buttons made elsewhere are moved into the strip. setOkEnabled needs
 * okButton to be set first, or it throws IllegalStateException.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of buttons, right-aligned below a dialog's content.
 */
public final class ButtonBar {
	@NotNull
	public static ButtonBar create(@NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.HORIZONTAL));
		// GridData expects the parent to use GridLayout; SWT.END together with horizontal grab
		// pushes the strip to the right edge.
		composite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		return new ButtonBar(composite);
	}

	@NotNull
	private final Composite composite;
	@Nullable
	Button okButton;

	private ButtonBar(@NotNull Composite composite) {
		this.composite = composite;
	}

	@NotNull
	Button addButton(@NotNull String text, @NotNull Runnable action) {
		Button button = new Button(composite, SWT.PUSH);
		button.setText(text);
		button.addListener(SWT.Selection, e -> action.run());
		return button;
	}

	/**
	 * A Cancel button stands apart from the buttons before it.
	 */
	@NotNull
	Button addButton(@NotNull DialogAction action, @NotNull ButtonRole role) {
		if (role == ButtonRole.CANCEL) {
			addGap();
		}
		// The action's label becomes the button text, and its execute method runs on each
		// selection.
		return addButton(action.label, action::execute);
	}

	public void addGap() {
		// An empty label takes one slot in the row and leaves space between the buttons on either
		// side.
		new Label(composite, SWT.NONE);
	}

	public void setOkEnabled(boolean enabled) {
		Assertions.notNull(okButton).setEnabled(enabled);
	}

	/**
	 * Moves the option button into the bar.
	 */
	public void add(@NotNull OptionButton button) {
		button.getButton().setParent(composite);
	}
}
