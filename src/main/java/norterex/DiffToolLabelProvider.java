package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * The text of a diff tool in a table.
 */
final class DiffToolLabelProvider {
   DiffToolLabelProvider(Composite parent) {
   }

   String getText(Object element) {
      return String.valueOf(element);
   }
}
