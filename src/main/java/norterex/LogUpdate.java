/*
 * One update step for a log; run performs it and returns its result.
 */
package norterex;

interface LogUpdate
{
    LogUpdateResult run();
}
