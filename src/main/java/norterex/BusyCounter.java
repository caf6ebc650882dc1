/*
 * Thread-safe counter whose changes are atomic; nothing stops it from going below zero.
 */
package norterex;

import java.util.concurrent.atomic.AtomicInteger;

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
