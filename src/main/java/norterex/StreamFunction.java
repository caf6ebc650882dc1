package norterex;

import java.io.IOException;
import java.io.InputStream;

public interface StreamFunction {
   Object apply(InputStream stream) throws IOException;
}
