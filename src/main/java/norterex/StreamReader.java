package norterex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a value from an input stream; may fail with IOException or GitException.
 */
public interface StreamReader<T> {
   T read(InputStream stream) throws IOException, GitException;
}
