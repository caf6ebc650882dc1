package norterex;

import org.jetbrains.annotations.NotNull;

public enum LineSeparator {
  LF("\n"), CRLF("\r\n"), CR("\r");

  /** The platform's line separator. */
  public static final LineSeparator DEFAULT = System.lineSeparator().equals("\r\n") ? CRLF : LF;

  private final String value;

  LineSeparator(String value) {
    this.value = value;
  }

  @NotNull
  public String getValue() {
    return value;
  }
}
