package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShowChangesTest {
	static {
		if (System.getProperty("norterex.settings") == null) {
			System.setProperty("norterex.settings", System.getProperty("java.io.tmpdir") + "/norterex-test-" + ProcessHandle.current().pid() + ".properties");
		}
	}

	private final Display display = Display.getDefault();
	private final GitEnvironment git = new GitEnvironment();
	private final SettingsStore settings = SettingsStore.getInstance();
	@TempDir
	Path dir;
	private MainFrame frame;
	private FileCompareService service;
	private ShowChangesHandler handler;

	static void git(Path dir, String... args) throws GitException {
		new GitEnvironment().run(dir, args);
	}

	static void initRepo(Path dir, String... files) throws Exception {
		git(dir, "init", "-q");
		git(dir, "config", "user.email", "t@example.com");
		git(dir, "config", "user.name", "T");
		for (int i = 0; i < files.length; i += 2) {
			Files.writeString(dir.resolve(files[i]), files[i + 1]);
		}
		git(dir, "add", ".");
		git(dir, "commit", "-q", "-m", "init");
	}

	@BeforeEach
	void setUp() throws Exception {
		initRepo(dir, "a.txt", "one\ntwo\nthree\n", "b.txt", "alpha\nbeta\n");
		frame = new MainFrame(display, new LocalRepositoryRoot(dir), git);
		ExecutorProvider executors = new ExecutorProvider();
		TextFileSupportProvider text = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		service = new FileCompareService(new CompareServices(settings, compareSettings, frame.getRoot()), new CompareFileContext(text), compareSettings, new WindowManager(settings), frame, text,
				new TextFileChecker(), executors, new CompareOptions(settings), new ExternalToolConfig(settings), () -> null, Map.of(), new WindowTracker(settings));
		handler = new ShowChangesHandler(new SessionContext(service, git, new UiContext(display, frame)), () -> null, () -> true, compareSettings, frame, new TaskRunner(executors.getExecutor(), display), new FileCache(), null, message -> fail(message));
	}

	@AfterEach
	void tearDown() {
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
		for (String key : new String[]{"diffTool.1.pattern", "diffTool.1.command", "diffTool.1.type", "diffTool.2.pattern", "diffTool.2.command", "dontAsk.compare.binaryEqual"}) {
			settings.set(key, null);
		}
	}

	private List<FileEntry> entries(String... names) throws GitException {
		frame.refresh();
		List<FileEntry> entries = new ArrayList<>();
		for (String name : names) {
			entries.add(frame.getEntries().stream().filter(e -> e.getLocation().getName().equals(name)).findFirst().orElseThrow());
		}
		return entries;
	}

	private <T> T waitFor(Supplier<T> condition) {
		long end = System.currentTimeMillis() + 15000;
		T result;
		while ((result = condition.get()) == null || result.equals(false)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		return result;
	}

	private List<Shell> shells(String id) {
		return List.of(display.getShells()).stream().filter(s -> id.equals(s.getData("id"))).toList();
	}

	static <T> List<T> widgets(Composite parent, Class<T> type, List<T> found) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && !(child instanceof Label label && label.getText().isEmpty())) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite composite) {
				widgets(composite, type, found);
			}
		}
		return found;
	}

	/** Left label, left text, right label, right text of a compare window once read. */
	private List<String> compareWindow(Shell shell) {
		List<StyledText> texts = widgets(shell, StyledText.class, new ArrayList<>());
		waitFor(() -> !texts.get(0).getText().isEmpty() && !texts.get(1).getText().isEmpty());
		List<Label> labels = widgets(shell, Label.class, new ArrayList<>());
		return List.of(labels.get(0).getText(), texts.get(0).getText(), labels.get(1).getText(), texts.get(1).getText());
	}

	/** Answers the dialog with the id when it opens: inspect, then OK or cancel. */
	private void answer(String id, Consumer<Shell> inspect, boolean ok) {
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				if (shells(id).isEmpty()) {
					display.timerExec(50, this);
					return;
				}
				Shell shell = shells(id).getFirst();
				inspect.accept(shell);
				if (ok) {
					shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
				} else {
					shell.close();
				}
			}
		});
	}

	@Test
	void showChangesOpensHeadAgainstWorkingTree() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "one\r\n2\r\nthree\r\n");
		assertTrue(handler.handleSelection(entries("a.txt")));
		Shell shell = waitFor(() -> shells("fileCompare").stream().findFirst().orElse(null));
		assertEquals(List.of("HEAD: a.txt", "one\ntwo\nthree\n", "Working Tree: a.txt", "one\n2\nthree\n"), compareWindow(shell));
		StyledText right = widgets(shell, StyledText.class, new ArrayList<>()).get(1);
		assertNull(right.getLineBackground(0));
		assertNotNull(right.getLineBackground(1));
		// saved with the file's own line separators
		right.setText("one\n3\nthree\n");
		TestSupport.findButton(shell, "Save").notifyListeners(SWT.Selection, new Event());
		assertEquals("one\r\n3\r\nthree\r\n", Files.readString(dir.resolve("a.txt")));
	}

	@Test
	void compareModeFollowsFileState() throws Exception {
		RepositoryLocation a = new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
		FileStateFlags staged = new FileStateFlags(FileEntry.fromStatus(a, 'M', ' '));
		FileStateFlags both = new FileStateFlags(FileEntry.fromStatus(a, 'M', 'M'));
		FileStateFlags unmerged = new FileStateFlags(FileEntry.fromStatus(a, 'U', 'U'));
		assertTrue(staged.hasIndexChange && !staged.hasWorkingChange && !staged.isUnmerged);
		assertTrue(both.hasIndexChange && both.hasWorkingChange);
		assertTrue(unmerged.isUnmerged && unmerged.hasWorkingChange && !unmerged.hasIndexChange);
		FileEntry nothingToShow = new FileEntry(a, IndexState.UNCHANGED, WorkTreeState.MODIFIED, StageState.PARTIALLY_STAGED);
		assertFalse(ShowChangesHandler.isCompareCandidate(List.of(nothingToShow)));
		assertTrue(ShowChangesHandler.isCompareCandidate(List.of(nothingToShow, nothingToShow)));
		assertTrue(ShowChangesHandler.isCompareCandidate(List.of(FileEntry.fromStatus(a, '?', '?'))));

		Files.writeString(dir.resolve("b.txt"), "alpha\nBETA\n");
		git(dir, "add", "b.txt");
		Files.writeString(dir.resolve("b.txt"), "alpha\nBETA\ngamma\n");
		handler.handleSelection(entries("b.txt"));
		Shell shell = waitFor(() -> shells("fileCompare").stream().findFirst().orElse(null));
		assertEquals(List.of("Index: b.txt", "alpha\nBETA\n", "Working Tree: b.txt", "alpha\nBETA\ngamma\n"), compareWindow(shell));
	}

	@Test
	void twoFilesAreComparedWithEachOtherOrWithTheRepository() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "one\n");
		Files.writeString(dir.resolve("new.txt"), "new\n");
		List<String> message = new ArrayList<>();
		answer("sgCompareTwoFiles", shell -> message.add(widgets(shell, Label.class, new ArrayList<>()).getFirst().getText()), true);
		// files in the working tree show their working-tree texts
		handler.handleSelection(entries("new.txt", "a.txt"));
		Shell shell = waitFor(() -> shells("fileCompare").stream().findFirst().orElse(null));
		assertEquals(List.of("Should the selected two files be compared with each other?"), message);
		assertEquals(List.of("Working Tree: new.txt", "new\n", "Working Tree: a.txt", "one\n"), compareWindow(shell));
		shell.dispose();

		// a deleted file keeps its HEAD text and goes left
		Files.delete(dir.resolve("b.txt"));
		answer("sgCompareTwoFiles", dialog -> {}, true);
		handler.handleSelection(entries("new.txt", "b.txt"));
		shell = waitFor(() -> shells("fileCompare").stream().findFirst().orElse(null));
		assertEquals(List.of("HEAD: b.txt", "alpha\nbeta\n", "Working Tree: new.txt", "new\n"), compareWindow(shell));
		shell.dispose();

		answer("sgCompareTwoFiles", dialog -> {
			List<Button> radios = widgets(dialog, Button.class, new ArrayList<>());
			radios.get(0).setSelection(false);
			radios.get(1).setSelection(true);
		}, true);
		handler.handleSelection(entries("new.txt", "a.txt"));
		waitFor(() -> shells("fileCompare").size() == 2);
	}

	private CompareSide side(String name, String content) throws Exception {
		Path file = Files.writeString(dir.resolve(name), content);
		RepositoryLocation location = new RepositoryLocationImpl(frame.getRoot(), new WC(name));
		return CompareSide.create(location.getWc(), file, file, name, null, location, ContentSource.of(file), null);
	}

	@Test
	void equalContentsAskFirst() throws Exception {
		UiContext context = new UiContext(display, frame);
		CompareSide lf = side("lf.txt", "x\ny\n");
		assertNotNull(service.compareFiles(lf, side("other.txt", "x\nz\n"), null, "t", true, context));
		List<String> details = new ArrayList<>();
		Consumer<Shell> readDetails = shell -> details.add(widgets(shell, Label.class, new ArrayList<>()).get(1).getText());
		answer("sgFileCompareNoChanges", readDetails, false);
		assertNull(service.compareFiles(lf, side("crlf.txt", "x\r\ny\r\n"), null, "t", true, context));
		answer("sgFileCompareNoChanges", shell -> {
			readDetails.accept(shell);
			widgets(shell, Button.class, new ArrayList<>()).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().orElseThrow().setSelection(true);
		}, true);
		assertNotNull(service.compareFiles(lf, side("same.txt", "x\ny\n"), null, "t", true, context));
		assertTrue(details.get(0).startsWith("Both file contents are equal except of line-endings (EOL)."));
		assertTrue(details.get(1).startsWith("Both file contents are byte-wise equal."));
		// not asked again
		assertNotNull(service.compareFiles(lf, side("same.txt", "x\ny\n"), null, "t", true, context));
		assertNull(service.compareFiles(lf, side("crlf.txt", "x\r\ny\r\n"), null, "t", false, context));
	}

	@Test
	void diffToolIsChosenByFileName() throws Exception {
		Path log = dir.resolve("tool.log");
		Path script = Files.writeString(dir.resolve("tool.sh"), "#!/bin/sh\necho \"$@\" >> " + log + "\n");
		script.toFile().setExecutable(true);
		DiffToolRegistry registry = new DiffToolRegistry(settings);
		settings.set("diffTool.1.pattern", "*.txt;*.md");
		settings.set("diffTool.1.command", script + " ${right} ${left}");
		settings.set("diffTool.2.pattern", "*.md");
		settings.set("diffTool.2.command", "other");
		assertSame(DiffTool.BUILT_IN, registry.getTool("x.bin"));
		assertEquals(1, registry.getMatchingTools("x.txt").size());
		assertEquals(2, registry.getMatchingTools("x.md").size());

		UiContext context = new UiContext(display, frame);
		CompareSide left = side("l.txt", "1\n");
		CompareSide right = side("r.txt", "2\n");
		assertNull(service.compareFiles(left, right, null, "t", true, context));
		waitFor(() -> Files.exists(log));
		assertEquals(right.getFile() + " " + left.getFile() + "\n", Files.readString(log));

		List<Integer> offered = new ArrayList<>();
		answer("selectDiff", shell -> offered.add(widgets(shell, org.eclipse.swt.widgets.Table.class, new ArrayList<>()).getFirst().getItemCount()), false);
		assertNull(service.compareFiles(side("l.md", "1\n"), side("r.md", "2\n"), null, "t", true, context));
		assertEquals(List.of(2), offered);

		Files.delete(log);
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

		settings.set("diffTool.1.pattern", "*.md");
		assertNotNull(service.compareFiles(left, right, null, "t", true, context));
	}
}
