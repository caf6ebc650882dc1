package norterex;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader {
   Object read(InputStream stream) throws IOException, GitException;
}
