/*
 * Gives a composite a two-column grid and sets the layout data of each row of a ColumnSpec, so
 * labels keep their size at the top left and text fields take the rest.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Lays out a form: labels at the top left, fields filling the rest.
 */
final class LayoutBuilder {
    private final Composite composite;

    private LayoutBuilder(Composite composite) {
        this.composite = composite;
    }

    static LayoutBuilder of(Composite composite) {
        return new LayoutBuilder(composite);
    }

    void apply(ColumnSpec spec) {
        // Columns of unequal width; each row fills both columns because the label is created
        // before its text.
        this.composite.setLayout(new GridLayout(2, false));
        for (LabeledText row : spec.rows) {
            row.label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
            // The text grabs spare space in both directions, while the label above keeps its
            // natural size.
            row.getTextWidget().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
    }
}
