/*
 * Shows a file's HEAD, index and working tree content in a merge window in which the index is the
 * saved side. createModel reads the three files and fixes the index's line separator before the
 * window exists. On save, open's writer encodes the edited lines with indexSupport and passes the
 * bytes to the callback, and the follow-up then notifies the listener.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;

import org.eclipse.swt.SWT;

// HEAD, index and working tree of a file side by side, the index editable and saved through the callback
final class IndexEditorWindow {
   static TextModel createModel(Path headFile, Path indexFile, Path workingTreeFile, TextFileSupport headSupport, TextFileSupport indexSupport, TextFileSupport workingTreeSupport) throws IOException {
      // the index keeps the line separator its content has, as a merge result does
      LineSeparator kept = WriteOptionsCache.getWriteOptions(indexFile, indexSupport).getLineSeparator();
      // When no separator is found in the index file, indexSupport keeps the separator writer it
      // already had.
      if (kept != null) {
         indexSupport.setLineSeparatorWriter(LineSeparatorWriter.fromValue(kept.getValue()));
      }
      return TextModel.threeWay(MergeModelFactory.readLines(headFile, headSupport), MergeModelFactory.readLines(indexFile, indexSupport), MergeModelFactory.readLines(workingTreeFile, workingTreeSupport));
   }

   private final MainFrame parent;
   private final IndexEditorListener listener;
   private final String name;
   private final String title;
   private final WindowManager windowManager;
   private final SettingsStore settings;
   private final String settingsId;
   private final TextModel model;
   private final TextFileSupport indexSupport;
   private final IndexEditorCallback callback;
   private final WindowTracker windowTracker;

   /**
    * The constructor only stores its arguments; the window appears when open is called.
    */
   IndexEditorWindow(MainFrame parent, IndexEditorListener listener, String name, String title, WindowManager windowManager, SettingsStore settings, String settingsId, CompareFileContext fileContext, SettingsStore options, TextModel model, TextFileSupport indexSupport, TextFileSupport workingTreeSupport, IndexEditorCallback callback, ExecutorProvider executorProvider, WindowTracker windowTracker) {
      this.parent = parent;
      this.listener = listener;
      this.name = name;
      this.title = title;
      this.windowManager = windowManager;
      this.settings = settings;
      this.settingsId = settingsId;
      this.model = model;
      this.indexSupport = indexSupport;
      this.callback = callback;
      this.windowTracker = windowTracker;
   }

   void open() {
      // Writes the saved lines through indexSupport, so the index bytes use its encoding.
      ContentWriter indexWriter = new ContentWriter() {
         @Override
         public ContentInfo getInfo() {
            return new ContentInfo(indexSupport);
         }

         @Override
         public void write(TargetFile file, LineSeparatorWriter lineSeparators) throws IOException {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (Writer writer = indexSupport.createWriter(content)) {
               // The lines are joined with the separator and get none after the last line, e.g.
               // ["a", "b"] with "\n" become "a\nb".
               writer.write(String.join(lineSeparators.getSeparator(), file.getLines()));
            }
            // Closing the writer above flushes all characters into content before the bytes are
            // taken.
            try {
               callback.saveIndex(content.toByteArray());
            } catch (GitException e) {
               // write may throw only IOException, so a git failure is wrapped into one.
               throw new IOException(e.getMessage(), e);
            }
         }
      };
      // Runs after a save; without a listener it does nothing.
      MergeFollowUp followUp = context -> {
         if (listener != null) {
            listener.indexSaved();
         }
      };
      ComparePaneConfig config = new ComparePaneConfig(ConflictSaveHandler.INSTANCE, followUp, settings, settingsId, null, settings, null, null, settings);
      MergeWindow window = new MergeWindow(parent, title, false, null, config, windowManager, SWT.HORIZONTAL);
      window.open();
      // The three panes are labelled HEAD, Working Tree and "Index: " with the file name, and the
      // index writer is passed in for saving.
      window.setContent(model, "HEAD", "Working Tree", "Index: " + name, indexWriter, null);
      // Records the use of this window under the key window.indexEditor.
      windowTracker.recordUsage("window.indexEditor");
   }
}
