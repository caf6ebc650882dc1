package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks what to compare for a file changed in the index and the working tree.
 */
public final class CompareChoiceDialog extends DialogBase {
	private static final CompareMode[] MODES = {CompareMode.INDEX_VS_WORKING_TREE, CompareMode.HEAD_VS_INDEX, CompareMode.HEAD_VS_WORKING_TREE};

	private final Button[] buttons = new Button[MODES.length];
	@NotNull
	private CompareMode mode = MODES[0];

	public CompareChoiceDialog(@NotNull String fileName, @NotNull ParentWindow parent) {
		super(SWT.DIALOG_TRIM, "compareChoice", CompareMessages.getModifiedInBothMessage(fileName), CompareMessages.getSelectStatesDescription(), new UiContext(parent.getShell().getDisplay(), parent));
		setTitle(CompareMessages.getShowChangesLabel());
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		String[] labels = {CompareMessages.getIndexVsWorkingTreeLabel(), CompareMessages.getHeadVsIndexLabel(), CompareMessages.getHeadVsWorkingTreeLabel()};
		for (int i = 0; i < MODES.length; i++) {
			buttons[i] = new Button(composite, SWT.RADIO);
			buttons[i].setText(labels[i]);
		}
		buttons[0].setSelection(true);
		return composite;
	}

	@Override
	protected void okPressed() {
		for (int i = 0; i < MODES.length; i++) {
			if (buttons[i].getSelection()) {
				mode = MODES[i];
			}
		}
		super.okPressed();
	}

	@NotNull
	public CompareMode getMode() {
		return mode;
	}
}
