package norterex;

import org.jetbrains.annotations.Nullable;

final class AttributeLookup {
  /**
   * The attribute as git check-attr gives it, or null if it is unspecified.
   */
  @Nullable
  static Attribute lookup(WC file, AttributeKind kind, CheckParams params) {
    try {
      String value = GitAttributes.checkAttr(params.getPath(), file, params.getConfig(), kind.name).get(kind.name);
      return value != null && !value.equals("unspecified") ? new Attribute(value) : null;
    } catch (GitException e) {
      return null;
    }
  }
}
