/*
 * Chooses the update to run for a new log from its status and read options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

interface LogUpdatePolicy
{
    @NotNull LogUpdate updateForNewLog(LogStatus status, ReadOptions readOptions);
}
