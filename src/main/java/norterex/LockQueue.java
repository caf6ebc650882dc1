/*
 * Lock state for one directory: the holding request and the waiting requests.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class LockQueue {
  final List requests = new ArrayList();
  @Nullable
  LockRequest holder;
}
