/*
 * Keeps one repository model and replaces it with the result of an updater function under the
 * object monitor, then hands the new model to the listener outside it. A stored error makes
 * getModel throw instead of returning the model. A separate one-permit semaphore gives callers
 * exclusive access across several steps through paired acquireLock and releaseLock calls.
 */
package norterex;

import java.util.concurrent.Semaphore;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RepoModelHolder
{
    private final Semaphore lock;
    private RepositoryModel current;
    private final @NotNull ModelConsumer listener;
    private GitException error;

    RepoModelHolder(ModelLoader owner, RepositoryModel initial, ModelConsumer listener)
    {
        current = initial;
        this.listener = listener;
        lock = new Semaphore(1);
    }
    
    final RepositoryModel update(@Nullable RefFilter refFilter, boolean invalidateModelVersion)
    {
        return applyUpdate(m -> {
            // A null refFilter keeps the ref filter the model already has.
            final var filter = refFilter != null ? refFilter : current.getRefFilter();
            return new Pair<>(RepositoryModel.withRefFilter(m, filter), invalidateModelVersion);
        });
    }

    private RepositoryModel applyUpdate(Function<RepositoryModel, Pair<RepositoryModel, Boolean>> updater)
    {
        final RepositoryModel updated;
        boolean invalidate;
        // Reading and replacing current under one monitor keeps concurrent updates from
        // overwriting each other; the listener runs after the monitor is released.
        synchronized (this) {
            final var rv = updater.apply(current);
            updated = rv.first;
            invalidate = rv.second;
            current = updated;
        }
        // notify only once graph and ref filter are available
        if (updated.getGraph() != null && updated.getRefFilter() != null) {
            listener.accept(updated, invalidate);
        }
        return updated;
    }

    private synchronized void setError(@NotNull GitException e)
    {
        error = e;
    }

    final synchronized RepositoryModel getModel() throws GitException
    {
        if (error != null) {
            throw error;
        }
        return current;
    }

    final void acquireLock()
    {
        // If interrupted while waiting, the permit is still taken uninterruptibly and the
        // interrupt flag is set again, so the caller holds the lock on return.
        try {
            lock.acquire();
        } catch (InterruptedException e) {
            ModelLoader.LOGGER.error(e.getMessage());
            lock.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    final void releaseLock()
    {
        lock.release();
    }
}
