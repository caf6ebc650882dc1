/*
 * Package-private abstract base; subclasses in this package supply launch.
 */
package norterex;

abstract class WindowLauncher {
   protected abstract void launch();
}
