/*
 * Holds the git config key for the GUI text encoding.
 */
package norterex;

final class ConfigKeys {
  static final String ENCODING = "gui.encoding";
}
