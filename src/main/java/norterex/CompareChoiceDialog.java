/*
 * Lets the user pick which two file states to compare, with one radio button per mode and the
 * first mode, index against working tree, preselected. okPressed records the mode of the checked
 * radio before the dialog's own OK handling runs. getMode returns the first mode unless OK picked
 * another.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class CompareChoiceDialog extends DialogBase {
	/**
	 * The order of the modes must match the order of the labels in createContent, because index i
	 * links a mode to its label.
	 */
	private static final CompareMode[] MODES = {CompareMode.INDEX_VS_WORKING_TREE, CompareMode.HEAD_VS_INDEX, CompareMode.HEAD_VS_WORKING_TREE};

	private final Button[] buttons = new Button[MODES.length];
	/**
	 * Starts at the first mode, so getMode has a value even when OK is never pressed.
	 */
	private CompareMode mode = MODES[0];

	public CompareChoiceDialog(String fileName, ParentWindow parent) {
		super(SWT.DIALOG_TRIM, "compareChoice", CompareMessages.getModifiedInBothMessage(fileName), CompareMessages.getSelectStatesDescription(), new UiContext(parent.getShell().getDisplay(), parent));
		setTitle(CompareMessages.getShowChangesLabel());
	}

	@Override
	protected Control createContent(Composite parent) {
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
		// The mode is read before the base class handles OK.
		super.okPressed();
	}

	public CompareMode getMode() {
		return mode;
	}
}
