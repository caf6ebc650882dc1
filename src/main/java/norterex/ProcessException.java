/*
 * Checked exception that carries only a message, thrown by ProcessRunner for cancelled or
 * interrupted runs.
 */
package norterex;

public class ProcessException extends Exception {
   public ProcessException(String message) {
      super(message);
   }
}
