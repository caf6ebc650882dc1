package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Supplies the reader and writer that decode and encode a text's bytes, and its line separator
 * writer.
 */
public interface TextSupport {
  Reader createReader(InputStream in) throws IOException;

  Writer createWriter(OutputStream out) throws IOException;

  LineSeparatorWriter supplyLineSeparatorWriter();
}
