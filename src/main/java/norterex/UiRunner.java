package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

/** Runs work later on a window's UI thread; work that finds the window may no longer run (IllegalStateException) tells why and closes it. */
public final class UiRunner {
    public static void schedule(@NotNull Runnable work, @NotNull AbstractWindow window) {
        window.getShell().getDisplay().asyncExec(() -> {
            if (!window.getShell().isDisposed()) {
                try {
                    work.run();
                } catch (IllegalStateException e) {
                    MessageBox box = new MessageBox(window.getShell(), SWT.ICON_ERROR);
                    box.setMessage(e.getMessage());
                    box.open();
                    window.getShell().close();
                }
            }
        });
    }
}
