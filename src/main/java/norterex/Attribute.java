package norterex;

public final class Attribute {
  private final String value;

  Attribute(String value) {
    this.value = value;
  }

  /** "set", "unset" or the attribute's value. */
  public String getValue() {
    return value;
  }
}
