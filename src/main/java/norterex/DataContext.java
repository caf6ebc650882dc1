package norterex;

/** The data a window's actions run on, under its key: the display and the window. */
public record DataContext(String key, UiContext uiContext) {
}
