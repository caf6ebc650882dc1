/*
 * Drives the show-changes flow end to end on a temporary git repository holding a.txt and b.txt.
 * ShowChangesHandler takes the rows selected in a MainFrame, FileCompareService opens compare
 * windows or runs external diff tools, and the tests find the resulting shells by their id data.
 * setUp wires the service and the handler from the shared settings, git and executors. tearDown
 * disposes every shell and clears the diff-tool and don't-ask keys that tests write into the
 * shared settings. Dialogs are answered through the local answer helper, which inspects a dialog
 * and then presses its default button or closes it.
 */
package norterex;

import static norterex.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShowChangesTest {
	private final Display display = Display.getDefault();
	private final GitEnvironment git = new GitEnvironment();
	private final SettingsStore settings = settings();
	@TempDir
	Path dir;
	private MainFrame frame;
	private FileCompareService service;
	private ShowChangesHandler handler;

	@BeforeEach
	void setUp() throws Exception {
		initRepo(dir, "a.txt", "one\ntwo\nthree\n", "b.txt", "alpha\nbeta\n");
		frame = new MainFrame(display, new LocalRepositoryRoot(dir), git);
		ExecutorProvider executors = new ExecutorProvider();
		TextFileSupportProvider text = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		service = new FileCompareService(new CompareServices(settings, compareSettings, frame.getRoot()), new CompareFileContext(text), compareSettings, new WindowManager(settings), frame, text,
				new TextFileChecker(), executors, new CompareOptions(settings), new ExternalToolConfig(settings), () -> null, Map.of(), new WindowTracker(settings));
		// The last argument fails the test on any message the handler reports.
		handler = new ShowChangesHandler(new SessionContext(service, git, new UiContext(display, frame)), () -> null, () -> true, compareSettings, frame, new TaskRunner(executors.getExecutor(), display), new FileCache(), null, message -> fail(message));
	}

	@AfterEach
	void tearDown() {
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
		clearSettings("diffTool.1.pattern", "diffTool.1.command", "diffTool.1.type", "diffTool.2.pattern", "diffTool.2.command", "dontAsk.compare.binaryEqual");
	}

	/** Selects the files' rows in the main window: its selection, in the table's order. */
	private List<FileEntry> select(String... names) throws GitException {
		// Refreshed first so that the table lists the repository's current state.
		frame.refresh();
		Table table = frame.getFileTable();
		// Rows are matched by their first column; getSelectedEntries then reads the selection back
		// in table order.
		table.setSelection(Stream.of(table.getItems()).filter(item -> List.of(names).contains(item.getText())).toArray(TableItem[]::new));
		return frame.getSelectedEntries();
	}

	/** Left label, left text, right label, right text of a compare window once read. */
	private List<String> compareWindow(Shell shell) {
		List<StyledText> texts = widgets(shell, StyledText.class);
		// Compare windows fill their texts later, so this waits until both sides are non-empty.
		// widgets leaves out empty labels, so the first two labels are the side titles.
		waitFor(() -> !texts.get(0).getText().isEmpty() && !texts.get(1).getText().isEmpty());
		List<Label> labels = widgets(shell, Label.class);
		return List.of(labels.get(0).getText(), texts.get(0).getText(), labels.get(1).getText(), texts.get(1).getText());
	}

	/** Answers the dialog with the id when it opens: inspect, then OK or cancel. */
	private void answer(String id, Consumer<Shell> inspect, boolean ok) {
		TestSupport.answer(id, inspect.andThen(shell -> {
			if (ok) {
				// Firing the default button stands for OK; closing the shell stands for cancel.
				shell.getDefaultButton().notifyListeners(SWT.Selection, null);
			} else {
				shell.close();
			}
		}));
	}

	@Test
	void showChangesOpensHeadAgainstWorkingTree() throws Exception {
		// Written with CRLF, yet shown with LF in the compare window below.
		Files.writeString(dir.resolve("a.txt"), "one\r\n2\r\nthree\r\n");
		assertTrue(handler.handleSelection(select("a.txt")));
		Shell shell = waitFor(() -> shell("fileCompare"));
		assertEquals(List.of("HEAD: a.txt", "one\ntwo\nthree\n", "Working Tree: a.txt", "one\n2\nthree\n"), compareWindow(shell));
		StyledText right = widgets(shell, StyledText.class).get(1);
		// The unchanged first line has no background; the changed second line has one.
		assertNull(right.getLineBackground(0));
		assertNotNull(right.getLineBackground(1));
		// saved with the file's own line separators
		right.setText("one\n3\nthree\n");
		press(shell, "Save");
		// The edited text is written back with the file's CRLF separators.
		assertEquals("one\r\n3\r\nthree\r\n", Files.readString(dir.resolve("a.txt")));
	}

	@Test
	void compareModeFollowsFileState() throws Exception {
		RepositoryLocation a = new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
		// Status 'M',' ' is an index change only, 'M','M' is both, and 'U','U' counts as unmerged
		// with a working change but no index change.
		FileStateFlags staged = new FileStateFlags(FileEntry.fromStatus(a, 'M', ' '));
		FileStateFlags both = new FileStateFlags(FileEntry.fromStatus(a, 'M', 'M'));
		FileStateFlags unmerged = new FileStateFlags(FileEntry.fromStatus(a, 'U', 'U'));
		assertTrue(staged.hasIndexChange && !staged.hasWorkingChange && !staged.isUnmerged);
		assertTrue(both.hasIndexChange && both.hasWorkingChange);
		assertTrue(unmerged.isUnmerged && unmerged.hasWorkingChange && !unmerged.hasIndexChange);
		FileEntry nothingToShow = new FileEntry(a, IndexState.UNCHANGED, WorkTreeState.MODIFIED, StageState.PARTIALLY_STAGED);
		// A single entry with no index change that is partially staged is not a compare candidate.
		// Two such entries are, and an untracked entry is too.
		assertFalse(ShowChangesHandler.isCompareCandidate(List.of(nothingToShow)));
		assertTrue(ShowChangesHandler.isCompareCandidate(List.of(nothingToShow, nothingToShow)));
		assertTrue(ShowChangesHandler.isCompareCandidate(List.of(FileEntry.fromStatus(a, '?', '?'))));

		Files.writeString(dir.resolve("b.txt"), "alpha\nBETA\n");
		// Staged and then changed again, so the window compares the index against the working
		// tree.
		git(dir, "add", "b.txt");
		Files.writeString(dir.resolve("b.txt"), "alpha\nBETA\ngamma\n");
		handler.handleSelection(select("b.txt"));
		Shell shell = waitFor(() -> shell("fileCompare"));
		assertEquals(List.of("Index: b.txt", "alpha\nBETA\n", "Working Tree: b.txt", "alpha\nBETA\ngamma\n"), compareWindow(shell));
	}

	@Test
	void twoFilesAreComparedWithEachOtherOrWithTheRepository() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "one\n");
		Files.writeString(dir.resolve("new.txt"), "new\n");
		List<String> message = new ArrayList<>();
		// Records the question and answers OK, comparing the two files with each other.
		answer("sgCompareTwoFiles", shell -> message.add(widgets(shell, Label.class).getFirst().getText()), true);
		// files in the working tree show their working-tree texts
		handler.handleSelection(select("a.txt", "new.txt"));
		Shell shell = waitFor(() -> shell("fileCompare"));
		assertEquals(List.of("Should the selected two files be compared with each other?"), message);
		assertEquals(List.of("Working Tree: a.txt", "one\n", "Working Tree: new.txt", "new\n"), compareWindow(shell));
		shell.dispose();

		// a deleted file keeps its HEAD text and goes left
		Files.delete(dir.resolve("b.txt"));
		// With b.txt deleted, its HEAD text is shown on the left.
		answer("sgCompareTwoFiles", dialog -> {}, true);
		handler.handleSelection(select("a.txt", "b.txt"));
		shell = waitFor(() -> shell("fileCompare"));
		assertEquals(List.of("HEAD: b.txt", "alpha\nbeta\n", "Working Tree: a.txt", "one\n"), compareWindow(shell));
		shell.dispose();

		// Choosing the second radio button leads to two compare windows, one for each file.
		answer("sgCompareTwoFiles", dialog -> {
			List<Button> radios = widgets(dialog, Button.class);
			radios.get(0).setSelection(false);
			radios.get(1).setSelection(true);
		}, true);
		handler.handleSelection(select("a.txt", "new.txt"));
		waitFor(() -> shells("fileCompare").size() == 2);
	}

	private CompareSide side(String name, String content) throws Exception {
		Path file = Files.writeString(dir.resolve(name), content);
		RepositoryLocation location = new RepositoryLocationImpl(frame.getRoot(), new WC(name));
		// Both the working file and the shown file are the written file itself.
		return CompareSide.create(location.getWc(), file, file, name, null, location, ContentSource.of(file), null);
	}

	@Test
	void equalContentsAskFirst() throws Exception {
		UiContext context = new UiContext(display, frame);
		CompareSide lf = side("lf.txt", "x\ny\n");
		// Differing contents open a window at once.
		assertNotNull(service.compareFiles(lf, side("other.txt", "x\nz\n"), null, "t", true, context));
		List<String> details = new ArrayList<>();
		Consumer<Shell> readDetails = shell -> details.add(widgets(shell, Label.class).get(1).getText());
		// Cancelling the no-changes dialog makes compareFiles return null.
		answer("sgFileCompareNoChanges", readDetails, false);
		// LF against CRLF differs only in line endings, so the dialog asks first.
		assertNull(service.compareFiles(lf, side("crlf.txt", "x\r\ny\r\n"), null, "t", true, context));
		answer("sgFileCompareNoChanges", shell -> {
			readDetails.accept(shell);
			// Ticks the dialog's check box before OK; the choice lands in the settings key that
			// tearDown clears.
			widgets(shell, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().orElseThrow().setSelection(true);
		}, true);
		assertNotNull(service.compareFiles(lf, side("same.txt", "x\ny\n"), null, "t", true, context));
		assertTrue(details.get(0).startsWith("Both file contents are equal except of line-endings (EOL)."));
		assertTrue(details.get(1).startsWith("Both file contents are byte-wise equal."));
		// not asked again
		assertNotNull(service.compareFiles(lf, side("same.txt", "x\ny\n"), null, "t", true, context));
		// With false as the fifth argument, the pair that differs only in line endings again
		// yields no window.
		assertNull(service.compareFiles(lf, side("crlf.txt", "x\r\ny\r\n"), null, "t", false, context));
	}

	@Test
	void diffToolIsChosenByFileName() throws Exception {
		Path log = dir.resolve("tool.log");
		// The script appends its arguments, as one line, to tool.log.
		Path script = Files.writeString(dir.resolve("tool.sh"), "#!/bin/sh\necho \"$@\" >> " + log + "\n");
		script.toFile().setExecutable(true);
		DiffToolRegistry registry = new DiffToolRegistry(settings);
		settings.set("diffTool.1.pattern", "*.txt;*.md");
		// ${right} comes before ${left}, so the log line checked below starts with the right file.
		settings.set("diffTool.1.command", script + " ${right} ${left}");
		settings.set("diffTool.2.pattern", "*.md");
		settings.set("diffTool.2.command", "other");
		// No pattern matches x.bin, so the built-in tool applies.
		assertSame(DiffTool.BUILT_IN, registry.getTool("x.bin"));
		assertEquals(1, registry.getMatchingTools("x.txt").size());
		// x.md matches both patterns, x.txt only the first.
		assertEquals(2, registry.getMatchingTools("x.md").size());

		UiContext context = new UiContext(display, frame);
		CompareSide left = side("l.txt", "1\n");
		CompareSide right = side("r.txt", "2\n");
		// An external tool runs, so no compare window is returned.
		assertNull(service.compareFiles(left, right, null, "t", true, context));
		waitFor(() -> Files.exists(log));
		assertEquals(right.getFile() + " " + left.getFile() + "\n", Files.readString(log));

		List<Integer> offered = new ArrayList<>();
		// Counts the tools offered for the .md pair, then cancels.
		answer("selectDiff", shell -> offered.add(widgets(shell, org.eclipse.swt.widgets.Table.class).getFirst().getItemCount()), false);
		assertNull(service.compareFiles(side("l.md", "1\n"), side("r.md", "2\n"), null, "t", true, context));
		assertEquals(List.of(2), offered);

		Files.delete(log);
		// As a viewer with no placeholders, the script runs once per file. The two log lines may
		// arrive in any order, so they are sorted before comparing.
		settings.set("diffTool.1.type", "viewer");
		settings.set("diffTool.1.command", script.toString());
		assertNull(service.compareFiles(left, right, null, "t", true, context));
		waitFor(() -> {
			try {
				return Files.exists(log) && Files.readAllLines(log).size() == 2;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		assertEquals(List.of(left.getFile().toString(), right.getFile().toString()), Files.readAllLines(log).stream().sorted().toList());

		// With .txt no longer matched, the built-in compare opens a window.
		settings.set("diffTool.1.pattern", "*.md");
		assertNotNull(service.compareFiles(left, right, null, "t", true, context));
	}
}
