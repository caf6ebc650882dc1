/*
 * Keeps one WriteOptions per path for the whole process: getWriteOptions reads the file only on a
 * miss, applyWriteOptions replaces an entry, and clearCache forces fresh reads.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the write options of files, found from their content when first asked for
final class WriteOptionsCache {
    /**
     * Keys use Path equality, so two spellings of one file, such as a/../b and b, get separate
     * entries.
     */
    private static final Map<Path, WriteOptions> cache = new ConcurrentHashMap<>();

    static WriteOptions getWriteOptions(Path file, TextFileSupport readSupport) throws IOException {
        WriteOptions options = cache.get(file);
        if (options == null) {
            // A null separator, from a missing or separator-free file, is cached as well and stays
            // until replaced or cleared.
            options = new WriteOptions(findLineSeparator(file, readSupport));
            cache.put(file, options);
        }
        return options;
    }

    static void applyWriteOptions(Path file, WriteOptions options) {
        cache.put(file, options);
    }

    static void clearCache() {
        cache.clear();
    }

    // the first line separator of the file, null without one
    private static LineSeparator findLineSeparator(Path file, TextFileSupport readSupport) throws IOException {
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return StreamReadResult.read(FileContent.of(file), in -> {
                try {
                    return readSupport.createReader(in);
                } catch (IOException e) {
                    // The reader factory lambda can't throw checked exceptions, so the IOException
                    // is wrapped to get through it.
                    throw new UncheckedIOException(e);
                }
            }, null, null, ReadOptions.DEFAULT).getLineSeparator();
        } catch (ConversionException e) {
            // Conversion failures reach callers as IOException, the only checked type
            // getWriteOptions declares.
            throw new IOException(e);
        }
    }
}
