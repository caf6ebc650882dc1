package norterex;

class MergeWindow {
   MergeWindow(MainFrame parent, String title, boolean readOnly, BaseChangesView baseChanges, ComparePaneConfig config, WindowManager windowManager, int layout) {
   }

   void setApplyLabels(ApplyActionLabels labels) {
      throw new UnsupportedOperationException();
   }

   void open() {
      throw new UnsupportedOperationException();
   }

   void setContent(TextModel model, String leftTitle, String rightTitle, String resultTitle, ContentWriter resultWriter, LineMapping lineMapping) {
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
