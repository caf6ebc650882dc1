/*
 * Holds a character limit for reads; the shared default is 65536.
 */
package norterex;

final class ReadOptions {
  static final ReadOptions DEFAULT = new ReadOptions(65536);

  final int maxChars;

  ReadOptions(int maxChars) {
    this.maxChars = maxChars;
  }
}
