package norterex;

class ReadOnlySaveHandler {
   static final ReadOnlySaveHandler INSTANCE = new ReadOnlySaveHandler();
}
