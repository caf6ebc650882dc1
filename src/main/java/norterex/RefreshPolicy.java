/*
 * Holds a fixed 1000 ms interval and a retry count: the initial policy has zero retries and sets
 * the initial flag, while createWithCount takes any count and clears it.
 */
package norterex;

class RefreshPolicy {

    final int intervalMs;
    final int retryCount;
    final boolean initial;

    public static RefreshPolicy createInitial()
    {
        return new RefreshPolicy(1000, 0, true);
    }

    public static RefreshPolicy createWithCount(int retryCount)
    {
        return new RefreshPolicy(1000, retryCount, false);
    }

    private RefreshPolicy(int intervalMs, int retryCount, boolean initial)
    {
        this.intervalMs = intervalMs;
        this.retryCount = retryCount;
        this.initial = initial;
    }

}
