package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log update policy that always yields a result with all flags off.
 */
class NoOpLogUpdater implements LogUpdatePolicy
{
    @Override
    public @NotNull LogUpdate updateForNewLog(LogStatus status, ReadOptions readOptions)
    {
        return () -> new LogUpdateResult(false, false, null);
    }
}
