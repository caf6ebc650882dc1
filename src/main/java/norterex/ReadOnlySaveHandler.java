package norterex;

import java.io.IOException;

// saves a pane's text: this one never, its panes being read-only
class ReadOnlySaveHandler {
   static final ReadOnlySaveHandler INSTANCE = new ReadOnlySaveHandler();

   // true if the text was written
   boolean save(ContentWriter writer, TargetFile target, LineSeparatorWriter lineSeparators) throws IOException {
      return false;
   }
}
