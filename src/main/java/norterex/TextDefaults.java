package norterex;

/**
 * Holds the encoding name that serves as the default for text.
 */
final class TextDefaults {
  static final String DEFAULT_ENCODING = "UTF-8";
}
