/*
 * Uses an SWT table as a simple list viewer. Each row shows text from a DiffToolLabelProvider and
 * keeps its element as item data, so the selection maps back to that element.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final class TableViewerWrapper {
   private final Table table;
   private DiffToolLabelProvider labelProvider;

   TableViewerWrapper(boolean multi, Composite parent) {
      // Rows select in full; multi chooses multiple or single selection.
      table = new Table(parent, (multi ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION | SWT.BORDER);
   }

   void hideHeader() {
      table.setHeaderVisible(false);
   }

   void setLabelProvider(DiffToolLabelProvider labelProvider) {
      this.labelProvider = labelProvider;
   }

   void setVisibleSize(int rows, int width) {
      GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      // Height follows item height; 10 rows of 20 px ask for 200 px.
      data.heightHint = rows * table.getItemHeight();
      data.widthHint = width;
      table.setLayoutData(data);
   }

   void setItems(List<?> items) {
      // Old rows are dropped on each call; setLabelProvider has to have been called before, since
      // each item's text comes from it.
      table.removeAll();
      for (Object element : items) {
         TableItem item = new TableItem(table, SWT.NONE);
         item.setText(labelProvider.getText(element));
         item.setData(element);
      }
   }

   void addSelectionListener(Runnable listener) {
      table.addListener(SWT.Selection, e -> listener.run());
   }

   void selectFirst() {
      if (table.getItemCount() > 0) {
         table.select(0);
      }
   }

   Object getSelection() {
      TableItem[] selection = table.getSelection();
      // Only the first selected element is returned; null when nothing is selected.
      return selection.length > 0 ? selection[0].getData() : null;
   }

   Table getTable() {
      return table;
   }
}
