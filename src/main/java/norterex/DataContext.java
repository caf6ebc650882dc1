/*
 * Pairs a data key with the UI context that actions run in.
 */
package norterex;

public record DataContext(String key, UiContext uiContext) {
}
