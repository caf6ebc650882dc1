package norterex;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * Starts NorteRex on the Git working tree given as argument (the current directory without one).
 */
public final class Main {
	public static void main(String[] args) throws GitException {
		Path dir = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
		GitEnvironment git = new GitEnvironment();
		Path top;
		try {
			top = Path.of(git.run(dir, "rev-parse", "--show-toplevel").trim());
		} catch (GitException e) {
			System.err.println("'" + dir + "' is no Git working tree.");
			System.exit(1);
			return;
		}
		Display display = new Display();
		MainFrame frame = new MainFrame(display, new LocalRepositoryRoot(top), git);
		frame.refresh();
		// AI commit message
		CommitMessageManager commitMessages = new CommitMessageManager(frame, new PromptSource(git, top), new RepositoryContext(frame.getRoot(), git, SettingsStore.getInstance()), new TaskExecutor(display), new UiContext(display, frame));
		commitMessages.createToolItem(frame.getToolBar(), commitMessages).setText("AI Message");
		frame.messageChanges = commitMessages::runSuppressed;
		WorkingState aiState = new WorkingState(top.resolve(".norterex"));
		frame.getFileTable().addListener(SWT.Selection, e -> commitMessages.onSelectionChanged(new DiffSelection(aiState, frame.getSelectedEntries())));
		frame.getMessageField().addListener(SWT.FocusIn, e -> commitMessages.checkAutoTrigger());
		commitMessages.onSelectionChanged(new DiffSelection(aiState, frame.getSelectedEntries()));
		frame.getShell().open();
		while (!frame.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
