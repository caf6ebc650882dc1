/*
 * One thread's lock request; in the pool, lower priority values are granted first.
 */
package norterex;

class LockRequest {
  final Thread thread;
  final int priority;

  LockRequest(Thread thread, int priority) {
    this.thread = thread;
    this.priority = priority;
  }

  @Override
  public String toString() {
    return priority + "(" + thread.getName() + ")";
  }
}
