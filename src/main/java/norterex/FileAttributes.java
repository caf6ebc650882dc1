/*
 * Holds a file's text tri-state and its textconv value, unvalidated.
 */
package norterex;

public final class FileAttributes {
  public final TriState text;
  public final String textconv;

  FileAttributes(TriState text, String textconv) {
    this.text = text;
    this.textconv = textconv;
  }
}
