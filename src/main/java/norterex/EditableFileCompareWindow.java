/*
 * Opens a compare window with editing on, titled from both display names, e.g. "[a.txt - b.txt] -
 * File Compare"; a side still becomes editable only if it has a content writer.
 */
package norterex;

final class EditableFileCompareWindow extends FileCompareWindow {
   EditableFileCompareWindow(MainFrame parent, CompareSide left, CompareSide right, UiContext context, SettingsStore settings, String settingsId, CompareFileContext fileContext, WindowManager windowManager, TextFileChecker checker, CompareOptions options, ExecutorProvider executorProvider) {
      super(parent, "[" + left.getDescriptor().getDisplayName() + " - " + right.getDescriptor().getDisplayName() + "] - File Compare", left, right, context, true, settings, settingsId, fileContext, windowManager, checker, options, executorProvider);
   }
}
