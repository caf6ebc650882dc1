package norterex;

/**
 * An attribute that is set, unset or "auto".
 */
public enum TriState {
  TRUE, FALSE, AUTO
}
