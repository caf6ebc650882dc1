package norterex;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CancellationException;

/**
 * Runs the GET queries of a session, each only if the run is not cancelled, and keeps their
 * answers in the cache, which serves them again unless fresh answers are asked for.
 */
final class QueryBuffer {
    private final Map<String, Object> cache;
    private final ProgressFactory progress;

    QueryBuffer(Map<String, Object> cache, ProgressFactory progress) {
        this.cache = cache;
        this.progress = progress;
    }

    Object query(JiraConnection connection, String path, boolean fresh) throws IOException {
        if (progress.isCancelled()) {
            throw new CancellationException("Cancelled: " + path);
        }
        String key = connection.url + path;
        Object answer = fresh ? null : cache.get(key);
        if (answer == null) {
            answer = connection.send("GET", path, null);
            if (answer != null) {
                cache.put(key, answer);
            }
        }
        return answer;
    }
}
