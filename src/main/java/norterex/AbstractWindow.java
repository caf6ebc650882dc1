package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.*;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A top-level window: its content, an optional row below it, bounds kept by the window manager. */
public abstract class AbstractWindow implements ParentWindow {
    private final WindowManager windowManager;
    private final String id;
    private Shell shell;
    private Control logButton;
    private ViewAction logAction;

    protected AbstractWindow(@NotNull WindowManager windowManager, @NotNull String id) {
        this.windowManager = windowManager;
        this.id = id;
    }

    @NotNull
    protected abstract Control createContent(@NotNull Composite parent);

    @Nullable
    protected abstract Control createShellContent(@NotNull Shell shell);

    protected abstract void bindShell(@NotNull Shell shell);

    protected void onActivate() {
    }

    protected void onDispose() {
        logAction = null;
    }

    protected final void initialize() {
        shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        shell.setLayout(new GridLayout(1, false));
        createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Control row = createShellContent(shell);
        if (row != null) {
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
    @NotNull
    public Shell getShell() {
        return Assertions.notNull(shell);
    }

    @NotNull
    protected ParentWindow getParentWindow() {
        return this;
    }

    void setLogButton(@NotNull Control button) {
        logButton = button;
        applyLogAction(logAction);
    }

    @Nullable
    ViewAction getLogAction() {
        return logAction;
    }

    protected void applyLogAction(@Nullable ViewAction action) {
        logAction = action;
        if (logButton != null && !logButton.isDisposed()) {
            logButton.setEnabled(action != null);
        }
    }
}
