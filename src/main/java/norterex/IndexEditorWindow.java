package norterex;

import java.io.IOException;
import java.nio.file.Path;

final class IndexEditorWindow {
   static TextModel createModel(Path headFile, Path indexFile, Path workingTreeFile, TextFileSupport headSupport, TextFileSupport indexSupport, TextFileSupport workingTreeSupport) throws IOException {
      throw new UnsupportedOperationException();
   }

   IndexEditorWindow(MainFrame parent, IndexEditorListener listener, String name, String title, WindowManager windowManager, SettingsStore settings, String settingsId, CompareFileContext fileContext, SettingsStore options, TextModel model, TextFileSupport indexSupport, TextFileSupport workingTreeSupport, IndexEditorCallback callback, ExecutorProvider executorProvider, WindowTracker windowTracker) {
   }

   void open() {
      throw new UnsupportedOperationException();
   }
}
