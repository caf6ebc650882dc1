package norterex;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the tasks running now; any thread may count.
 */
final class BusyCounter {
	private final AtomicInteger count;

	BusyCounter(int initial) {
		count = new AtomicInteger(initial);
	}

	int getCount() {
		return count.get();
	}

	void increment() {
		count.incrementAndGet();
	}

	void decrement() {
		count.decrementAndGet();
	}
}
