package norterex;

final class WriteOptions {
    static final WriteOptions DEFAULT = new WriteOptions();
}
