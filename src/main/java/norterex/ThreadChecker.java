package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Throws IllegalStateException when called off, or on, the SWT UI thread, which is the thread with
 * a current Display.
 */
final class ThreadChecker {
	static void check() {
		if (Display.getCurrent() == null) {
			throw new IllegalStateException("not on the UI thread: " + Thread.currentThread().getName());
		}
	}

	static void assertBackgroundThread() {
		if (Display.getCurrent() != null) {
			throw new IllegalStateException("on the UI thread");
		}
	}
}
