package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Something to do on the UI thread, such as opening a window.
 */
public interface UiAction {
   void run(@NotNull UiContext context);
}
