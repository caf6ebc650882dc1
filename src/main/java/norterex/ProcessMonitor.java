package norterex;

import java.util.concurrent.Executor;

final class ProcessMonitor {
   ProcessMonitor(Executor executor, CancelHandler cancelHandler, UiContext context) {
   }

   void dispose() {
      throw new UnsupportedOperationException();
   }
}
