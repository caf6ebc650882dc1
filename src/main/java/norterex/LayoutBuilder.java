package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite by a spec: labels at the top left, fields filling the rest of the width.
 */
final class LayoutBuilder {
    private final Composite composite;

    private LayoutBuilder(Composite composite) {
        this.composite = composite;
    }

    @NotNull
    static LayoutBuilder of(@NotNull Composite composite) {
        return new LayoutBuilder(composite);
    }

    void apply(@NotNull ColumnSpec spec) {
        this.composite.setLayout(new GridLayout(2, false));
        for (LabeledText row : spec.rows) {
            row.label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
            row.getTextWidget().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        }
    }
}
