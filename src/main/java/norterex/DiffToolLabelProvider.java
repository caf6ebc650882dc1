/*
 * Labels an element with String.valueOf, so a null element shows as "null".
 */
package norterex;

import org.eclipse.swt.widgets.Composite;

final class DiffToolLabelProvider {
   DiffToolLabelProvider(Composite parent) {
   }

   String getText(Object element) {
      return String.valueOf(element);
   }
}
