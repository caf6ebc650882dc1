package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks which of two answers applies; the callback gets true for the first.
 */
public final class QuestionDialog extends DialogBase {
	@NotNull
	private final String yesLabel;
	@NotNull
	private final String noLabel;
	private final boolean yesDefault;
	private final boolean noDefault;
	private Button yesButton;
	private boolean yes;

	public QuestionDialog(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String description, @NotNull String yesLabel, @NotNull String noLabel, boolean yesDefault, boolean noDefault, @NotNull ParentWindow parent) {
		super(SWT.DIALOG_TRIM, id, message, description, new UiContext(parent.getShell().getDisplay(), parent));
		this.yesLabel = yesLabel;
		this.noLabel = noLabel;
		this.yesDefault = yesDefault;
		this.noDefault = noDefault;
		setTitle(title);
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		yesButton = new Button(composite, SWT.RADIO);
		yesButton.setText(yesLabel);
		yesButton.setSelection(yesDefault || !noDefault);
		Button noButton = new Button(composite, SWT.RADIO);
		noButton.setText(noLabel);
		noButton.setSelection(!yesButton.getSelection());
		return composite;
	}

	@Override
	protected void okPressed() {
		yes = yesButton.getSelection();
		super.okPressed();
	}

	/**
	 * Opens the dialog; unless cancelled, passes the answer on.
	 */
	public void show(@NotNull Consumer<Boolean> onAnswer) {
		if (open()) {
			onAnswer.accept(yes);
		}
	}
}
