package norterex;

/**
 * A command run for a window is cancelled when that window is closed.
 */
final class CancelHandler {
   private final UiContext context;

   CancelHandler(UiContext context) {
      this.context = context;
   }

   boolean isCancelled() {
      return context.getShell().isDisposed();
   }
}
