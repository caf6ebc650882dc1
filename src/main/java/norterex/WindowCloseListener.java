/*
 * A one-method callback, so a lambda can implement windowClosed.
 */
package norterex;

interface WindowCloseListener {
   void windowClosed();
}
