package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The rows of a form in a composite: a label, then its field.
 */
final class ColumnSpec {
    final List<LabeledText> rows = new ArrayList<>();

    /**
     * The rows are widgets of the parent.
     */
    @NotNull
    static ColumnSpec create(@NotNull Composite parent) {
        return new ColumnSpec();
    }

    @NotNull
    ColumnSpec add(@NotNull LabeledText row) {
        this.rows.add(row);
        return this;
    }
}
