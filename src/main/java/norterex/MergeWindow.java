package norterex;

import org.jetbrains.annotations.Nullable;

class MergeWindow {
   MergeWindow(MainFrame parent, String title, boolean readOnly, @Nullable BaseChangesView baseChanges, ComparePaneConfig config, WindowManager windowManager, int layout) {
   }

   void setApplyLabels(ApplyActionLabels labels) {
      throw new UnsupportedOperationException();
   }

   void open() {
      throw new UnsupportedOperationException();
   }

   void setContent(TextModel model, String leftTitle, String rightTitle, String resultTitle, @Nullable ContentWriter resultWriter, @Nullable LineMapping lineMapping) {
      throw new UnsupportedOperationException();
   }

   void addCloseListener(WindowCloseListener listener) {
      throw new UnsupportedOperationException();
   }

   boolean isDisposed() {
      throw new UnsupportedOperationException();
   }

   void activate() {
      throw new UnsupportedOperationException();
   }

   void close() {
      throw new UnsupportedOperationException();
   }
}
