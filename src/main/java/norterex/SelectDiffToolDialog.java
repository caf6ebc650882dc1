/*
 * Lists candidate diff tools in a headerless table and stores the one the user confirms.
 * resolveDiffTool builds it with the matching tools and reads selectedTool afterwards.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class SelectDiffToolDialog extends DialogBase {
   private TableViewerWrapper toolTable;
   /**
    * Set only when OK is pressed; otherwise it stays null.
    */
   DiffTool selectedTool;
   final LinkedHashSet matchingTools;

   SelectDiffToolDialog(FileCompareService owner, UiContext context, LinkedHashSet matchingTools) {
      this.matchingTools = matchingTools;
      super(268437616, "selectDiff", "Select the diff tool", "Select which matching diff tool should be used.", context);
      this.setTitle("File Compare");
   }

   @NotNull
   @Override
   protected Control createContent(@NotNull Composite parent) {
      this.toolTable = new TableViewerWrapper(false, parent);
      this.toolTable.hideHeader();
      this.toolTable.setLabelProvider(new DiffToolLabelProvider(parent));
      this.toolTable.setVisibleSize(4, 300);
      // Rows follow the set's insertion order, so left-file matches come first.
      this.toolTable.setItems(new ArrayList(this.matchingTools));
      // OK is enabled only while a row is selected, and the first row starts selected.
      this.toolTable.addSelectionListener(() -> this.getButtonBar().setOkEnabled(this.toolTable.getSelection() != null));
      this.toolTable.selectFirst();
      return this.toolTable.getTable();
   }

   @Override
   protected void okPressed() {
      // The assertion needs a selection, and the listener above keeps OK disabled without one.
      this.selectedTool = (DiffTool)Assertions.notNull(this.toolTable.getSelection());
      super.okPressed();
   }
}
