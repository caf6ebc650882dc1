/*
 * Two possible outcomes of a check, "expected" and "converted".
 */
package norterex;

public enum CheckStatus {
  expected, converted
}
