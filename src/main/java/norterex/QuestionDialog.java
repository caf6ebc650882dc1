/*
 * Asks a two-way question with a pair of radio buttons instead of separate yes and no buttons.
 * When OK is pressed it records whether yes was chosen, and show passes that answer to the
 * callback only when open returns true. The first constructor takes explicit labels and two
 * default flags. The second takes its labels from DialogButtons and makes no the complement of
 * yes.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class QuestionDialog extends DialogBase {
	private final String yesLabel;
	private final String noLabel;
	private final boolean yesDefault;
	private final boolean noDefault;
	private Button yesButton;
	private boolean yes;

	public QuestionDialog(String id, String title, String message, String description, String yesLabel, String noLabel, boolean yesDefault, boolean noDefault, ParentWindow parent) {
		// Builds the UI context from the parent's display and the parent itself.
		super(SWT.DIALOG_TRIM, id, message, description, new UiContext(parent.getShell().getDisplay(), parent));
		this.yesLabel = yesLabel;
		this.noLabel = noLabel;
		this.yesDefault = yesDefault;
		this.noDefault = noDefault;
		setTitle(title);
	}

	/**
	 * The two answers come from the buttons; the type and the help anchor are not shown.
	 */
	public QuestionDialog(MessageType type, String id, String title, String message, String description, String helpAnchor, DialogButtons buttons, boolean yesDefault, UiContext context) {
		super(SWT.DIALOG_TRIM, id, message, description, context);
		this.yesLabel = buttons.yes();
		this.noLabel = buttons.no();
		this.yesDefault = yesDefault;
		// This constructor always gives exactly one default.
		this.noDefault = !yesDefault;
		setTitle(title);
	}

	@Override
	protected Control createContent(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		yesButton = new Button(composite, SWT.RADIO);
		yesButton.setText(yesLabel);
		// Yes is selected unless noDefault is set and yesDefault is not. For example, false and
		// true select no, and two false flags select yes.
		yesButton.setSelection(yesDefault || !noDefault);
		Button noButton = new Button(composite, SWT.RADIO);
		noButton.setText(noLabel);
		// The no button takes the opposite state, so exactly one radio starts selected.
		noButton.setSelection(!yesButton.getSelection());
		return composite;
	}

	@Override
	protected void okPressed() {
		// The choice is captured before the base class handles OK.
		yes = yesButton.getSelection();
		super.okPressed();
	}

	public void show(Consumer<Boolean> onAnswer) {
		// On cancel, the callback is not called at all.
		if (open()) {
			onAnswer.accept(yes);
		}
	}
}
