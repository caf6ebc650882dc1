package norterex;

/**
 * How much of a text to read to find its line separator.
 */
final class ReadOptions {
  static final ReadOptions DEFAULT = new ReadOptions(65536);

  final int maxChars;

  ReadOptions(int maxChars) {
    this.maxChars = maxChars;
  }
}
