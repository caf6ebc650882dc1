/*
 * Save handler that writes the content straight to the target and reports success unless writing
 * throws; shared through one instance.
 */
package norterex;

import java.io.IOException;

final class ConflictSaveHandler extends ReadOnlySaveHandler {
   static final ConflictSaveHandler INSTANCE = new ConflictSaveHandler();

   @Override
   boolean save(ContentWriter writer, TargetFile target, LineSeparatorWriter lineSeparators) throws IOException {
      writer.write(target, lineSeparators);
      return true;
   }
}
