/*
 * Immutable holder for one attribute value; only code in this package can create one.
 */
package norterex;

public final class Attribute {
  private final String value;

  Attribute(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
