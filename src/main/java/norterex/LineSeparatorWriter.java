package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes lines with one line separator.
 */
public final class LineSeparatorWriter {
  private final String separator;

  private LineSeparatorWriter(String separator) {
    this.separator = separator;
  }

  @NotNull
  public static LineSeparatorWriter fromValue(@NotNull String separator) {
    return new LineSeparatorWriter(separator);
  }

  @NotNull
  public String getSeparator() {
    return separator;
  }
}
