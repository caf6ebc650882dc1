package norterex;

final class ConflictSaveHandler extends ReadOnlySaveHandler {
   static final ConflictSaveHandler INSTANCE = new ConflictSaveHandler();
}
