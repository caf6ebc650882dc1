/*
 * Base for top-level windows that a subclass builds by calling initialize once. initialize creates
 * the shell, fills it with the subclass's main content, adds an optional row below it, lets the
 * subclass bind the shell, and then registers the shell with the window manager under the id. open
 * and getShell only work after initialize; before that, getShell throws IllegalStateException. The
 * log button's enabled state follows whether a log action is set, in whichever order setLogButton
 * and applyLogAction are called.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.Nullable;

/** A top-level window whose bounds the window manager keeps. */
public abstract class AbstractWindow implements ParentWindow {
    private final WindowManager windowManager;
    private final String id;
    private Shell shell;
    private Control logButton;
    private ViewAction logAction;

    protected AbstractWindow(WindowManager windowManager, String id) {
        this.windowManager = windowManager;
        this.id = id;
    }

    protected abstract Control createContent(Composite parent);

    @Nullable
    protected abstract Control createShellContent(Shell shell);

    protected abstract void bindShell(Shell shell);

    protected void onActivate() {
    }

    protected void onDispose() {
    }

    /**
     * The steps run in a set order: bindShell sees the shell with its content already built, and
     * the 900x600 size is set before the shell is handed to the window manager.
     */
    protected final void initialize() {
        shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        shell.setLayout(new GridLayout(1, false));
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Control row = createShellContent(shell);
        if (row != null) {
            // The optional row fills the width but keeps its own height, so the main content takes
            // all the spare vertical space.
            row.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }
        bindShell(shell);
        shell.setSize(900, 600);
        windowManager.register(shell, id);
        shell.addListener(SWT.Activate, e -> onActivate());
        shell.addListener(SWT.Dispose, e -> onDispose());
    }

    public void open() {
        shell.open();
    }

    @Override
    public Shell getShell() {
        return Assertions.notNull(shell);
    }

    protected ParentWindow getParentWindow() {
        return this;
    }

    void setLogButton(Control button) {
        logButton = button;
        // Reapplies the stored action so that a button attached after applyLogAction still gets
        // the right enabled state.
        applyLogAction(logAction);
    }

    @Nullable
    ViewAction getLogAction() {
        return logAction;
    }

    protected void applyLogAction(@Nullable ViewAction action) {
        logAction = action;
        // With no button, or a disposed one, only the action is stored; passing null disables a
        // live button.
        if (logButton != null && !logButton.isDisposed()) {
            logButton.setEnabled(action != null);
        }
    }
}
