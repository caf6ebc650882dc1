package norterex;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// the write options of files, found from their content when first asked for
final class WriteOptionsCache {
    private static final Map<Path, WriteOptions> cache = new ConcurrentHashMap<>();

    static WriteOptions getWriteOptions(Path file, TextFileSupport readSupport) throws IOException {
        WriteOptions options = cache.get(file);
        if (options == null) {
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
        StringWriter text = new StringWriter();
        try (Reader reader = readSupport.createReader(Files.newInputStream(file))) {
            reader.transferTo(text);
        }
        String content = text.toString();
        int lf = content.indexOf('\n');
        int cr = content.indexOf('\r');
        if (cr >= 0 && (lf < 0 || cr < lf)) {
            return cr + 1 == lf ? LineSeparator.CRLF : LineSeparator.CR;
        }
        return lf >= 0 ? LineSeparator.LF : null;
    }
}
