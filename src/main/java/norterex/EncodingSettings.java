/*
 * Holds an encoding name and a textconv value, neither checked for null.
 */
package norterex;

public final class EncodingSettings {
  public final String encoding;
  public final String textconv;

  public EncodingSettings(String encoding, String textconv) {
    this.encoding = encoding;
    this.textconv = textconv;
  }
}
