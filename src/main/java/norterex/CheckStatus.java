package norterex;

/**
 * Whether git converts a file's line endings on check-in (core.safecrlf applies) or not.
 */
public enum CheckStatus {
  expected, converted
}
