package norterex;

import java.nio.file.Path;
import java.util.concurrent.Executors;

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
		// Investigate
		SettingsStore settings = SettingsStore.getInstance();
		DeepGitContext.Usage usage = new DeepGitContext.Usage(settings);
		DeepGitContext investigate = new DeepGitContext(display, new WindowManager(settings), settings, Executors.newVirtualThreadPerTaskExecutor(), new ViewPreferences(settings), usage, usage,
				new LicenseService(), settings.getFolder(), git);
		frame.addAction("Investigate", () -> {
			var selected = frame.getSelectedEntries();
			Path file = selected.isEmpty() ? null : RepositoryLocation.pathOrNull(selected.getFirst().getLocation());
			DeepGitView view = file != null ? DeepGitView.create(investigate, frame) : null;
			if (view != null) {
				view.open();
				view.openFile(file, WC.ROOT, null, null);
			}
		});
		frame.getShell().open();
		while (!frame.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
