/*
 * Looks up one attribute for a file and gives null when the value is absent, is "unspecified", or
 * the lookup throws GitException.
 */
package norterex;

final class AttributeLookup {
  static Attribute lookup(WC file, AttributeKind kind, CheckParams params) {
    try {
      String value = GitAttributes.checkAttr(params.getPath(), file, params.getConfig(), kind.name).get(kind.name);
      return value != null && !value.equals("unspecified") ? new Attribute(value) : null;
    } catch (GitException e) {
      return null;
    }
  }
}
