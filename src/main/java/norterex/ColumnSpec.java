package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

/**
 * The rows of a form in the parent: a label, then its field.
 */
final class ColumnSpec {
    final List<LabeledText> rows = new ArrayList<>();

    static ColumnSpec create(Composite parent) {
        return new ColumnSpec();
    }

    ColumnSpec add(LabeledText row) {
        this.rows.add(row);
        return this;
    }
}
