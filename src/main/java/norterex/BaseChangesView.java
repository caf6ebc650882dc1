/*
 * Shows a conflict's base changes in a separate window and reuses that window while it is alive.
 * launch either brings an existing, undisposed window to the front or builds a new MergeWindow
 * from the owner's parent window, window manager and layout, then opens it and loads the model.
 * closeWindow, called through BaseChangesCallback, closes the window only if it is still open.
 */
package norterex;

class BaseChangesView extends WindowLauncher {
   private final String title;
   private final String leftTitle;
   private final String rightTitle;
   private final TextModel baseChangesModel;
   private final ComparePaneConfig paneConfig;
   /**
    * Null until the first launch. It is replaced whenever the previous window has been disposed.
    */
   private MergeWindow compareWindow;
   final FileCompareService owner;

   protected BaseChangesView(FileCompareService owner, String title, String leftTitle, String rightTitle, TextModel baseChangesModel, ComparePaneConfig paneConfig) {
      this.owner = owner;
      super();
      this.title = title;
      this.leftTitle = leftTitle;
      this.rightTitle = rightTitle;
      this.baseChangesModel = baseChangesModel;
      this.paneConfig = paneConfig;
   }

   @Override
   protected void launch() {
      if (this.compareWindow != null && !this.compareWindow.isDisposed()) {
         this.compareWindow.activate();
      } else {
         this.compareWindow = new MergeWindow(
            this.owner.parentWindow, this.title, true, null, this.paneConfig, this.owner.windowManager, this.owner.compareOptions.getWindowOptions().getLayout()
         );
         // The window is opened before its content is set. The content gets no result writer and
         // no line mapping, so null is passed for both.
         this.compareWindow.open();
         this.compareWindow.setContent(this.baseChangesModel, this.leftTitle, this.rightTitle, "Common Base", null, null);
      }
   }

   protected void closeWindow() {
      if (this.compareWindow != null && !this.compareWindow.isDisposed()) {
         this.compareWindow.close();
      }
   }
}
