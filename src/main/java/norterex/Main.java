/*
 * Wires the application together and runs the SWT event loop. The argument is resolved to the top
 * of its Git working tree, and the program exits with status 1 if git rejects it. The main frame
 * is then built, and features are attached in turn: AI commit messages, Show Changes, Open, one
 * action per configured external tool, Investigate, Conflict Solver and Index Editor. Every action
 * works on the rows selected in the frame's file table at the moment it runs. Objects built once
 * here, such as the compare service and the executor provider, are captured by the action lambdas.
 * The loop ends when the frame's shell is disposed.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.slf4j.LoggerFactory;

/**
 * Starts NorteRex on the Git working tree given as argument (the current directory without one).
 */
public final class Main {
	public static void main(String[] args) throws GitException {
		// A relative argument such as "." becomes absolute and normalized, so git runs from a
		// definite directory.
		Path dir = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize();
		GitEnvironment git = new GitEnvironment();
		Path top;
		try {
			// git prints the top-level path with a trailing newline, hence trim; an argument
			// inside a subdirectory therefore opens the whole tree.
			top = Path.of(git.run(dir, "rev-parse", "--show-toplevel").trim());
		} catch (GitException e) {
			System.err.println("'" + dir + "' is no Git working tree.");
			System.exit(1);
			// Never reached after System.exit, but lets the compiler see top as assigned on every
			// path.
			return;
		}
		Display display = new Display();
		MainFrame frame = new MainFrame(display, new LocalRepositoryRoot(top), git);
		// Fills the file table before the selection code below reads it; a GitException here ends
		// main.
		frame.refresh();
		// AI commit message
		CommitMessageManager commitMessages = new CommitMessageManager(frame, new PromptSource(git, top), new RepositoryContext(frame.getRoot(), git, SettingsStore.getInstance()), new TaskExecutor(display), new UiContext(display, frame));
		commitMessages.createToolItem(frame.getToolBar(), commitMessages).setText("AI Message");
		// From now on, the frame's own writes to the message field go through the manager's
		// runSuppressed.
		frame.messageChanges = commitMessages::runSuppressed;
		WorkingState aiState = new WorkingState(top.resolve(".norterex"));
		// Each selection change passes the new selection to the manager, together with the working
		// state kept under .norterex at the tree top.
		frame.getFileTable().addListener(SWT.Selection, e -> commitMessages.onSelectionChanged(new DiffSelection(aiState, frame.getSelectedEntries())));
		frame.getMessageField().addListener(SWT.FocusIn, e -> commitMessages.checkAutoTrigger());
		// Called once directly, so the manager knows the starting selection before any selection
		// event fires.
		commitMessages.onSelectionChanged(new DiffSelection(aiState, frame.getSelectedEntries()));
		// Show Changes
		SettingsStore settings = SettingsStore.getInstance();
		WindowTracker usage = new WindowTracker(settings);
		ExecutorProvider executors = new ExecutorProvider();
		TextFileSupportProvider textSupport = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		FileCompareService compareService = new FileCompareService(new CompareServices(settings, compareSettings, frame.getRoot()), new CompareFileContext(textSupport), compareSettings, new WindowManager(settings), frame, textSupport,
				new TextFileChecker(), executors, new CompareOptions(settings), new ExternalToolConfig(settings), EnvironmentPathProvider::findGitFolder, Map.of(), usage);
		ShowChangesHandler showChanges = new ShowChangesHandler(new SessionContext(compareService, git, new UiContext(display, frame)), () -> {
			// null means no default mode; a stored name that is not a CompareMode constant makes
			// valueOf throw.
			String mode = settings.get("showChanges.defaultMode", null);
			return mode != null ? CompareMode.valueOf(mode) : null;
		}, () -> {
			try {
				// Tells whether HEAD resolves; in a repository with no commit yet the command
				// fails and the answer is false.
				git.run(top, "rev-parse", "--verify", "-q", "HEAD");
				return true;
			} catch (GitException e) {
				return false;
			}
		}, compareSettings, frame, new TaskRunner(executors.getExecutor(), display), new FileCache(), null, message -> LoggerFactory.getLogger("norterex.compare").warn(message));
		frame.addAction(CompareMessages.getShowChangesLabel(), () -> showChanges.handleSelection(frame.getSelectedEntries()));
		// A double-click or Enter on a row runs Show Changes, just as the toolbar action does.
		frame.getFileTable().addListener(SWT.DefaultSelection, e -> showChanges.handleSelection(frame.getSelectedEntries()));
		// Open and external tools
		UiContext toolContext = new UiContext(display, frame);
		frame.addAction("Open", () -> {
			for (FileEntry entry : frame.getSelectedEntries()) {
				try {
					UiAction action = compareService.getMergeResult(entry.getLocation(), toolContext);
					// A null action means there is nothing to run for that entry, and it is
					// skipped.
					if (action != null) {
						action.run(toolContext);
					}
				} catch (GitException e) {
					// A failing entry shows its error and the loop goes on with the next one.
					Dialogs.showError("openFailed", "Open", e.getMessage(), null, false, toolContext);
				}
			}
		});
		// Tools may finish on other threads, so the refresh is posted to the UI thread, and the
		// shell check skips it once the window is closed.
		Runnable refresh = () -> display.asyncExec(() -> {
			try {
				if (!frame.getShell().isDisposed()) {
					frame.refresh();
				}
			} catch (GitException e) {
				LoggerFactory.getLogger("norterex.tools").warn("Refresh failed", e);
			}
		});
		// The tools are read from the settings once, here; each gets its own toolbar action.
		for (ExternalTool tool : new ExternalToolConfig(settings).getTools()) {
			frame.addAction(tool.getName(), () -> {
				for (FileEntry entry : frame.getSelectedEntries()) {
					// A new map per entry, because the output branch below reads it later on
					// another thread.
					Map<String, String> variables = new HashMap<>();
					try {
						compareService.putFileSubstitutions(entry.getLocation(), variables);
					} catch (GitException e) {
						Dialogs.showError("toolFailed", tool.getName(), e.getMessage(), null, false, toolContext);
						// An entry whose substitutions fail gets no tool run; the remaining
						// entries still do.
						continue;
					}
					if (tool.isShowOutput()) {
						CommandOutputWindow output = new CommandOutputWindow(frame.getShell(), tool.getName() + " - " + entry.getLocation().getName());
						// The tool runs off the UI thread with its output in its own window, and
						// the refresh follows once scheduleMergeWithOptions returns.
						executors.getExecutor().execute(() -> {
							compareService.scheduleMergeWithOptions(tool, variables, output, new UiContext(display, output));
							refresh.run();
						});
					} else {
						compareService.scheduleMerge(tool, variables, toolContext, refresh);
					}
				}
			});
		}
		// Investigate
		LicenseService licences = new LicenseService();
		// usage and licences each fill two constructor parameters; the virtual-thread executor is
		// created once and shared by all Investigate windows.
		DeepGitContext investigate = new DeepGitContext(display, new WindowManager(settings), settings, Executors.newVirtualThreadPerTaskExecutor(), new ViewPreferences(settings), usage, usage,
				licences, licences, git);
		frame.addAction("Investigate", () -> {
			var selected = frame.getSelectedEntries();
			// Only the first selected file is investigated; an empty selection, or a null from
			// pathOrNull, opens nothing.
			Path file = selected.isEmpty() ? null : RepositoryLocation.pathOrNull(selected.getFirst().getLocation());
			// create may also give null, in which case no view opens.
			DeepGitView view = file != null ? DeepGitView.create(investigate, frame) : null;
			if (view != null) {
				view.open();
				view.openFile(file, WC.ROOT, null, null);
			}
		});
		// Conflict Solver and Index Editor
		UiContext context = new UiContext(display, frame);
		frame.addAction("Conflict Solver", () -> {
			for (FileEntry entry : frame.getSelectedEntries()) {
				RepositoryLocation file = entry.getLocation();
				try {
					// Only unmerged entries get a solver; other selected rows are skipped without
					// a message.
					if (entry.getWorkTreeState() == WorkTreeState.UNMERGED) {
						// The follow-up stages the solved file with git add, which marks the
						// conflict resolved, and then refreshes the table.
						UiAction solver = compareService.openConflictSolver(file, ConflictInfo.fromStages(file, git), followUpContext -> {
							git.run(top, "add", "--", file.getWc().getRelativePath());
							frame.refresh();
						}, context);
						if (solver != null) {
							solver.run(context);
						}
					}
				} catch (IOException e) {
					Dialogs.showError("conflictSolverFailed", "Conflict Solver", "Could not open the Conflict Solver for '" + file.getName() + "'.", e.getMessage(), false, context);
				}
			}
		});
		frame.addAction("Index Editor", () -> {
			for (FileEntry entry : frame.getSelectedEntries()) {
				RepositoryLocation file = entry.getLocation();
				String path = file.getWc().getRelativePath();
				try {
					// A new temporary directory per entry holds the HEAD and index copies written
					// below.
					Path versions = Files.createTempDirectory("norterex-index");
					versions.toFile().deleteOnExit();
					TextFileSupport support = textSupport.createTextFileSupport(file, true, false);
					// "HEAD:" and ":" are git's prefixes for the committed and the staged version
					// of a path, so the two sides are HEAD and the index.
					compareService.mergeTextFiles(file, path, ConflictInfo.writeVersion(git, file, "HEAD:", versions.resolve("HEAD-" + file.getName())), ConflictInfo.writeVersion(git, file, ":", versions.resolve("INDEX-" + file.getName())),
							RepositoryLocation.pathOrThrow(file), support, support, support, frame::refresh, content -> {
								// The saved content is stored as a blob; git prints its hash with
								// a newline, which trim removes.
								String hash = new String(git.runBytes(top, content, "hash-object", "-w", "--stdin")).trim();
								// keep the mode the index has (an executable stays one)
								String staged = git.run(top, "ls-files", "-s", "--", path);
								// ls-files -s prints "<mode> <hash> <stage>\t<path>", so "100755
								// ab12… 0\tbin/run" gives 100755; a path not yet in the index gets
								// the plain-file mode 100644.
								String mode = staged.isEmpty() ? "100644" : staged.substring(0, staged.indexOf(' '));
								// Points the index entry at the new blob without touching the
								// working tree file, for example with the argument
								// 100644,<hash>,src/A.java.
								git.run(top, "update-index", "--add", "--cacheinfo", mode + "," + hash + "," + path);
							}).run(context);
				} catch (IOException | GitException e) {
					Dialogs.showError("indexEditorFailed", "Index Editor", "Could not open the Index Editor for '" + file.getName() + "'.", e.getMessage(), false, context);
				}
			}
		});
		frame.getShell().open();
		// Handles pending events and sleeps when there are none, until the main shell is disposed.
		while (!frame.getShell().isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Runs once the loop is left, freeing the display's remaining resources.
		display.dispose();
	}
}
