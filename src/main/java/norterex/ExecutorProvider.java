/*
 * Shares one cached pool of daemon platform threads, so queued work never keeps the JVM from
 * exiting.
 */
package norterex;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorProvider {
   private final Executor executor = Executors.newCachedThreadPool(Thread.ofPlatform().daemon().factory());

   public Executor getExecutor() {
      return executor;
   }
}
