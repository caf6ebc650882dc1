/*
 * Function from an input stream to a value that may throw IOException.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFunction<T> {
   T apply(InputStream stream) throws IOException;
}
