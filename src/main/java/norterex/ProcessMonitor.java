/*
 * Polls a process on the executor every 100 ms and destroys it once the cancel handler reports
 * cancellation, recording that it did so. Polling stops when the process exits, when dispose is
 * called, or after cancellation.
 */
package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Watches a running command and ends it when its cancel handler says so.
 */
final class ProcessMonitor {
   private final Executor executor;
   private final CancelHandler cancelHandler;
   /**
    * Both flags are volatile because the caller's thread and the polling thread each touch them.
    */
   private volatile boolean disposed;
   private volatile boolean cancelled;

   ProcessMonitor(Executor executor, CancelHandler cancelHandler, UiContext context) {
      this.executor = executor;
      this.cancelHandler = cancelHandler;
   }

   void watch(Process process) {
      executor.execute(() -> {
         try {
            // dispose only stops the polling and leaves the process running.
            while (!disposed && !process.waitFor(100, TimeUnit.MILLISECONDS)) {
               if (cancelHandler.isCancelled()) {
                  // The flag is set before destroy, so a runner that sees the process exit also
                  // finds the flag set.
                  cancelled = true;
                  process.destroy();
                  return;
               }
            }
         } catch (InterruptedException e) {
            // Restores the interrupt flag, and the loop ends without destroying the process.
            Thread.currentThread().interrupt();
         }
      });
   }

   boolean isCancelled() {
      return cancelled;
   }

   void dispose() {
      disposed = true;
   }
}
