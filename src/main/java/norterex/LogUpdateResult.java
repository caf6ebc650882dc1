/*
 * Outcome of a log update: the changed and reload flags plus an optional detail object.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

record LogUpdateResult(boolean changed, boolean reload, @Nullable Object detail)
{
}
