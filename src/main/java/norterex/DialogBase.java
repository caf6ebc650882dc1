package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog with a message, a description, its content and OK and Cancel buttons. The shell
 * carries the dialog's id as data "id".
 */
public abstract class DialogBase {
	private final int style;
	@NotNull
	private final String id;
	@NotNull
	private final String message;
	@NotNull
	private final String description;
	@NotNull
	private final UiContext context;
	@NotNull
	private String title = "";
	@Nullable
	private Shell shell;
	@Nullable
	private ButtonBar buttonBar;
	private boolean ok;
	@NotNull
	private String okLabel = "OK";
	@NotNull
	protected final ButtonGroup buttonGroup = new ButtonGroup();
	@Nullable
	private Runnable sizer;

	protected DialogBase(int style, @NotNull String id, @NotNull String message, @NotNull String description, @NotNull UiContext context) {
		this.style = style;
		this.id = id;
		this.message = message;
		this.description = description;
		this.context = context;
	}

	@NotNull
	protected abstract Control createContent(@NotNull Composite parent);

	public void setTitle(@NotNull String title) {
		this.title = title;
	}

	@NotNull
	protected ButtonBar getButtonBar() {
		return Assertions.notNull(buttonBar);
	}

	protected void okPressed() {
		ok = true;
		Assertions.notNull(shell).close();
	}

	/**
	 * Opens the dialog and waits until it is closed; true if it was closed by OK.
	 */
	public boolean open() {
		Shell shell = new Shell(context.getShell(), style | SWT.APPLICATION_MODAL);
		this.shell = shell;
		shell.setData("id", id);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		Label messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message);
		Label descriptionLabel = new Label(shell, SWT.WRAP);
		descriptionLabel.setText(description);
		createContent(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		buttonBar = ButtonBar.create(shell);
		createButtons(buttonBar);
		shell.pack();
		if (sizer != null) {
			sizer.run();
		}
		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) {
				shell.getDisplay().sleep();
			}
		}
		return ok;
	}

	protected void createButtons(@NotNull ButtonBar buttonBar) {
		buttonBar.okButton = buttonBar.addButton(okLabel, this::okPressed);
		buttonBar.addButton("Cancel", () -> closeWith(1));
		setDefaultButton(buttonBar.okButton);
	}

	protected void setDefaultButton(@NotNull Button button) {
		Assertions.notNull(shell).setDefaultButton(button);
	}

	@NotNull
	protected DialogAction getCancelAction() {
		return new DialogAction("Cancel") {
			@Override
			protected void execute() {
				closeWith(1);
			}
		};
	}

	// the code names the closing button (1: Cancel); no dialog here tells them apart
	protected void closeWith(int code) {
		Assertions.notNull(shell).close();
	}

	// opens with the width it had when last closed (setting dialog.KEY.width), else with width; never narrower than its content
	protected void restoreSize(@NotNull String key, int width, @NotNull TaskExecutor executor) {
		String setting = "dialog." + key + ".width";
		sizer = () -> {
			Shell shell = Assertions.notNull(this.shell);
			shell.setSize(Math.max(shell.getSize().x, Integer.parseInt(SettingsStore.getInstance().get(setting, String.valueOf(width)))), shell.getSize().y);
			shell.addListener(SWT.Close, e -> {
				String closedWidth = String.valueOf(shell.getBounds().width);
				executor.execute(() -> SettingsStore.getInstance().set(setting, closedWidth));
			});
		};
	}

	// opens later on the UI thread; the callback runs once it is closed, however
	public void openAsync(@NotNull DialogCallback callback) {
		context.getDisplay().asyncExec(() -> {
			open();
			callback.execute();
		});
	}

	/**
	 * Opens the dialog and runs the callback if it was closed by OK.
	 */
	public void show(@NotNull Runnable onOk) {
		if (open()) {
			onOk.run();
		}
	}

	public void setOkLabel(@NotNull String okLabel) {
		this.okLabel = okLabel;
	}
}
