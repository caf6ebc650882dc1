package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.CharacterCodingException;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * The line separator found in a text: the first one it uses.
 */
final class StreamReadResult {
  @Nullable private final LineSeparator lineSeparator;

  private StreamReadResult(@Nullable LineSeparator lineSeparator) {
    this.lineSeparator = lineSeparator;
  }

  /**
   * Reads up to options.maxChars (or maxChars if given); a text without line separator yields
   * fallback.
   */
  static StreamReadResult read(FileContent content, Function<InputStream, Reader> readerFactory, @Nullable LineSeparator fallback, @Nullable Integer maxChars, ReadOptions options) throws IOException, ConversionException {
    int limit = maxChars != null ? maxChars : options.maxChars;
    try (Reader reader = readerFactory.apply(content.open())) {
      int previous = -1;
      for (int i = 0; i < limit; i++) {
        int c = reader.read();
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
      throw new ConversionException(e);
    }
    return new StreamReadResult(fallback);
  }

  @Nullable
  LineSeparator getLineSeparator() {
    return lineSeparator;
  }
}
