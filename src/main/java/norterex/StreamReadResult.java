/*
 * Finds the line separator of some content by reading up to a character limit until the first line
 * break. When no break lies within that range, the given fallback is used.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.util.function.Function;

final class StreamReadResult {
  private final LineSeparator lineSeparator;

  private StreamReadResult(LineSeparator lineSeparator) {
    this.lineSeparator = lineSeparator;
  }

  static StreamReadResult read(FileContent content, Function<InputStream, Reader> readerFactory, LineSeparator fallback, Integer maxChars, ReadOptions options) throws IOException, ConversionException {
    // A maxChars passed in overrides the limit in the read options.
    int limit = maxChars != null ? maxChars : options.maxChars;
    try (Reader reader = readerFactory.apply(content.open())) {
      int previous = -1;
      for (int i = 0; i < limit; i++) {
        int c = reader.read();
        // A CR is judged by the character after it: "a\r\nb" gives CRLF and "a\rb" gives CR. A CR
        // as the last character within the limit falls back.
        if (previous == '\r') {
          return new StreamReadResult(c == '\n' ? LineSeparator.CRLF : LineSeparator.CR);
        }
        if (c == '\n') {
          return new StreamReadResult(LineSeparator.LF);
        }
        if (c == -1) {
          break;
        }
        previous = c;
      }
    } catch (CharacterCodingException e) {
      // Undecodable input is reported as ConversionException, apart from plain IO errors.
      throw new ConversionException(e);
    }
    return new StreamReadResult(fallback);
  }

  LineSeparator getLineSeparator() {
    return lineSeparator;
  }
}
