package norterex;

import java.nio.file.Path;

final class WriteOptionsCache {
    static void applyWriteOptions(Path file, WriteOptions options) {
        throw new UnsupportedOperationException();
    }

    static void clearCache() {
        throw new UnsupportedOperationException();
    }
}
