/*
 * Text support for one fixed charset. Each reader and writer gets its own decoder or encoder,
 * which applies the same error action to malformed and to unmappable input, for example REPORT to
 * fail or REPLACE to substitute. The same line separator writer is handed out on every call.
 */
package norterex;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

final class CharsetTextSupport implements TextSupport {
  private final Charset charset;
  private final LineSeparatorWriter lineSeparatorWriter;
  private final CodingErrorAction errorAction;

  CharsetTextSupport(Charset charset, LineSeparatorWriter lineSeparatorWriter, CodingErrorAction errorAction) {
    this.charset = charset;
    this.lineSeparatorWriter = lineSeparatorWriter;
    this.errorAction = errorAction;
  }

  @Override
  public Reader createReader(InputStream in) {
    // A fresh decoder is needed per reader because decoders keep state between calls and are not
    // thread-safe.
    return new InputStreamReader(in, charset.newDecoder().onMalformedInput(errorAction).onUnmappableCharacter(errorAction));
  }

  @Override
  public Writer createWriter(OutputStream out) {
    return new OutputStreamWriter(out, charset.newEncoder().onMalformedInput(errorAction).onUnmappableCharacter(errorAction));
  }

  @Override
  public LineSeparatorWriter supplyLineSeparatorWriter() {
    return lineSeparatorWriter;
  }
}
