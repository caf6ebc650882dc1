/*
 * Holds one line separator string, made only through fromValue, which stores the string as given
 * without checking it.
 */
package norterex;

public final class LineSeparatorWriter {
  private final String separator;

  private LineSeparatorWriter(String separator) {
    this.separator = separator;
  }

  public static LineSeparatorWriter fromValue(String separator) {
    return new LineSeparatorWriter(separator);
  }

  public String getSeparator() {
    return separator;
  }
}
