/*
 * Attribute kinds, each carrying the lower-case name that is used when querying.
 */
package norterex;

public enum AttributeKind {
  TEXT("text"), EOL("eol"), CRLF("crlf"), IDENT("ident");

  final String name;

  AttributeKind(String name) {
    this.name = name;
  }
}
