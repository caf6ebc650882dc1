package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The executor for work off the UI thread.
 */
public final class ExecutorProvider {
   private final Executor executor = Executors.newCachedThreadPool(Thread.ofPlatform().daemon().factory());

   public Executor getExecutor() {
      return executor;
   }
}
