/*
 * Grants one lock per working directory and hands out CheckParams for it. open queues a
 * LockRequest on that directory's LockQueue and waits on the queue's monitor until there is no
 * holder and no other queued request has a lower priority value; it then becomes the holder and
 * builds the params. close releases the params, clears the holder, drops the queue once nobody
 * waits, and wakes all waiters. The lockQueues monitor guards the map and the open-trace table,
 * each queue's monitor guards its own state, and when both are held, lockQueues is always taken
 * first.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryPool implements LockingRepositoryOpener {
  /**
   * When set, each request, grant and release is logged with a stack trace.
   */
  private final static boolean debug = Constants.getBoolean("repository.pool.debug", false);
  private final static Logger logger = LoggerFactory.getLogger("norterex.repository.pool");

  private final ObjectFactory objectFactory;
  private final RepositoryStore context;
  private final ServiceRegistry services;
  /**
   * Maps a working directory to its LockQueue; an entry stays while a holder or a waiter exists,
   * and it is guarded by its own monitor.
   */
  private final Map lockQueues = new HashMap();
  /**
   * Maps each CheckParams handed out by open to a Throwable captured at open time; guarded by the
   * lockQueues monitor.
   */
  private final Map openedTraces = new HashMap();

  private Set disposedRepositories;

  public RepositoryPool(ObjectFactory objectFactory, RepositoryStore context, ServiceRegistry services) {
    this.objectFactory = objectFactory;
    this.context = context;
    this.services = services;
  }

  @Override
  @NotNull
  public CheckParams open(@NotNull Path workDir, @NotNull OpenOptions options) {
    // With priority 0 no other request can have a lower value, so a plain open waits only for the
    // current holder.
    return open(workDir, 0, options);
  }

  @Override
  @NotNull
  public CheckParams open(@NotNull Path workDir, int priority, @NotNull OpenOptions options) {
    Assert.check(priority >= 0);

    Thread currentThread = Thread.currentThread();
    LockRequest request = new LockRequest(currentThread, priority);
    LockQueue queue;
    synchronized (lockQueues) {
      for (Iterator i = lockQueues.keySet().iterator(); i.hasNext();) {
        Path otherWorkDir = (Path)i.next();
        // Path.startsWith compares whole name elements, so /r/ab does not count as nested in /r/a;
        // directories above workDir are not checked.
        if (otherWorkDir.startsWith(workDir)) {
          // the current thread already holds the lock of this or a nested repository
          LockQueue otherQueue = (LockQueue)lockQueues.get(otherWorkDir);
          LockRequest otherHolder = otherQueue.holder;
          if (otherHolder != null
              && otherHolder.thread == currentThread) {
            // Without DebugFlags.strictLocking the pattern is tolerated and the request goes on to
            // the queue.
            if (DebugFlags.strictLocking)
              throw new RepositoryException("Dangerous repository-locking pattern!");
          }
        }
      }
      // Lookup, creation and enqueue all happen under lockQueues, so the queue is non-empty before
      // close can inspect it and remove it from the map.
      queue = (LockQueue)lockQueues.get(workDir);
      if (queue == null) {
        queue = new LockQueue();
        lockQueues.put(workDir, queue);
      }
      synchronized (queue) {
        queue.requests.add(request);
      }
    }
    synchronized (queue) {
      if (debug)
        logger.log("REQUEST: " + workDir + " (" + queue.requests + ")", new Exception());
      // wait while the lock is held or another request with a lower priority value is queued
      for (;;) {
        // For example, with no holder and a queued request of value 1 beside this one of value 2,
        // this thread waits. Equal values do not block each other, so among them, the thread that
        // rechecks first after a release wins.
        boolean doWait = queue.holder != null;
        for (Iterator i = queue.requests.iterator(); i.hasNext();) {
          LockRequest candidate = (LockRequest)i.next();
          if (candidate != request) {
            if (candidate.priority < priority) {
              doWait = true;
              break;
            }
          }
        }
        if (!doWait)
          break;
        // After each wake-up the loop rechecks both conditions before taking the lock.
        LockWaiter.await(queue);
      }
      // The request stays queued until it becomes holder, so other threads' priority checks and
      // getLockHolderName see it while it waits.
      boolean removed = queue.requests.remove(request);
      Assert.check(removed);
      queue.holder = request;
      if (debug)
        logger.log("LOCK: " + workDir + " (" + queue.requests + ")", new Exception());
    }
    // Built after the lock is granted and outside both monitors, so other directories are not
    // blocked meanwhile.
    final CheckParams params = new CheckParams(workDir, this, RepositoryFactory.create((Path)objectFactory.createObject()), context, services, options);
    synchronized (lockQueues) {
      openedTraces.put(params, new Throwable());
    }

    return params;
  }

  @Override
  public void close(@NotNull CheckParams params) {
    // params.release() runs before the holder is cleared, while this thread still owns the
    // directory.
    Path workDir = params.getPath();
    params.release();

    synchronized (lockQueues) {
      LockQueue queue = (LockQueue)lockQueues.get(workDir);
      // With no queue, the params must be among the disposed ones or still recorded as open, and
      // no lock state is touched.
      if (queue == null) {
        if (disposedRepositories == null)
          throw new RepositoryException();
        boolean disposed = disposedRepositories.contains(params);
        boolean isOpen = openedTraces.containsKey(params);
        Assert.check(disposed || isOpen);
        return;
      }
      synchronized (queue) {
        // The entry is removed only when nobody waits; otherwise a waiter finds the same queue and
        // takes the lock.
        queue.holder = null;
        if (queue.requests.isEmpty()) {
          lockQueues.remove(workDir);
        }
        // Every waiter is woken because each must recheck priorities; only the lowest value, or
        // the first among equals, proceeds.
        queue.notifyAll();
        openedTraces.remove(params);
        if (debug)
          logger.log("DISPOSE: " + workDir + " (" + queue.requests + ")", new Exception());
      }
    }
  }

  @Override
  @Nullable
  public String getLockHolderName(@NotNull CheckParams params) {
    // Returns the name of the first queued thread, in request order, whose priority value is below
    // the holder's, meaning a more urgent waiter kept out by the holder. It returns null when
    // there is none, or when the directory has no queue and the params pass the same check as in
    // close.
    Path workDir = params.getPath();
    synchronized (lockQueues) {
      LockQueue queue = (LockQueue)lockQueues.get(workDir);
      if (queue == null) {
        if (disposedRepositories == null)
          throw new RepositoryException();
        boolean disposed = disposedRepositories.contains(params);
        boolean isOpen = openedTraces.containsKey(params);
        Assert.check(disposed || isOpen);
        return null;
      }
      Assert.check(queue.holder);
      synchronized (queue) {
        // name of a waiting thread whose priority value is lower than the holder's
        int holderPriority = queue.holder.priority;
        for (Iterator i = queue.requests.iterator(); i.hasNext();) {
          LockRequest request = (LockRequest)i.next();
          if (request.priority < holderPriority)
            return request.thread.getName();
        }
      }
    }
    return null;
  }

  public void logOpenRepositories() {
    Logger logger = LoggerFactory.getLogger("norterex.repository.pool");
    synchronized (lockQueues) {
      if (openedTraces.isEmpty()) {
        logger.log("There are no repositories open.");
      }
      else {
        // Sorted by display path so the log order does not depend on HashMap order; each entry is
        // logged with the trace captured at open.
        List params = CollectionUtils.sort(openedTraces.keySet(), Comparators.comparing((Function<CheckParams, String>)checkParams -> PathUtils.toDisplayString(checkParams.getPath())));
        logger.log("The following " + params.size() + " repositories are open:");
        for (Iterator i = params.iterator(); i.hasNext();) {
          CheckParams checkParams = (CheckParams)i.next();
          Throwable creationTrace = (Throwable)openedTraces.get(checkParams);
          logger.log(" " + PathUtils.toDisplayString(checkParams.getPath()), creationTrace);
        }
      }
    }
  }
}
