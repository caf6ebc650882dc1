/*
 * Hands the work to the display thread with asyncExec, so schedule returns before the work runs;
 * the shell is read once, up front.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;

/** Runs work later on a window; an IllegalStateException is shown and closes it. */
public final class UiRunner {
    public static void schedule(Runnable work, AbstractWindow window) {
        Shell shell = window.getShell();
        shell.getDisplay().asyncExec(() -> {
            // The window may have closed between scheduling and running, and the work is then
            // dropped.
            if (!shell.isDisposed()) {
                try {
                    work.run();
                } catch (IllegalStateException e) {
                    MessageBox box = new MessageBox(shell, SWT.ICON_ERROR);
                    box.setMessage(e.getMessage());
                    box.open();
                    shell.close();
                }
            }
        });
    }
}
