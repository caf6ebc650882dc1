package norterex;

final class ConfigKeys {
  /** The encoding of file contents. */
  static final String ENCODING = "gui.encoding";
}
