/*
 * Three-valued setting: on, off, or left to an automatic choice.
 */
package norterex;

public enum TriState {
  TRUE, FALSE, AUTO
}
