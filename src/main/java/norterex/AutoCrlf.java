/*
 * The three settings of line-ending conversion: true, false and input.
 */
package norterex;

public enum AutoCrlf {
  TRUE, FALSE, INPUT
}
