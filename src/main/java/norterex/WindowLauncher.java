package norterex;

/**
 * Opens a window, or brings it to front when it is open.
 */
abstract class WindowLauncher {
   protected abstract void launch();
}
