/*
 * Creates a label and a read-only, bordered, wrapping multi-line text field in the same parent, so
 * that a form layout can place them as one row.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

final class LabeledText {
    final Label label;
    private final Text text;

    private LabeledText(Label label, Text text) {
        this.label = label;
        this.text = text;
    }

    static LabeledText createReadOnly(String label, String value, Composite parent) {
        Label labelWidget = new Label(parent, SWT.NONE);
        // A colon is appended, e.g. "Summary" shows as "Summary:".
        labelWidget.setText(label + ":");
        Text text = new Text(parent, SWT.BORDER | SWT.READ_ONLY | SWT.MULTI | SWT.WRAP);
        text.setText(value);
        return new LabeledText(labelWidget, text);
    }

    Text getTextWidget() {
        return this.text;
    }
}
