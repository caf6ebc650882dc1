/*
 * Line break kinds and their text; DEFAULT is CRLF when the running platform separates lines with
 * CR LF, and LF otherwise.
 */
package norterex;

public enum LineSeparator {
  LF("\n"), CRLF("\r\n"), CR("\r");

  public static final LineSeparator DEFAULT = System.lineSeparator().equals("\r\n") ? CRLF : LF;

  private final String value;

  LineSeparator(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
