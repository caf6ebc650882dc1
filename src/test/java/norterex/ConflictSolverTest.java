package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictSolverTest {
	static {
		if (System.getProperty("norterex.settings") == null) {
			System.setProperty("norterex.settings", System.getProperty("java.io.tmpdir") + "/norterex-test-" + ProcessHandle.current().pid() + ".properties");
		}
	}

	private final Display display = Display.getDefault();
	private final GitEnvironment git = new GitEnvironment();
	@TempDir
	Path dir;
	private MainFrame frame;
	private UiContext context;
	private FileCompareService service;
	private TextFileSupportProvider text;

	@BeforeEach
	void setUp() throws Exception {
		SettingsStore settings = SettingsStore.getInstance();
		git("init", "-q", "-b", "main");
		frame = new MainFrame(display, new LocalRepositoryRoot(dir), git);
		context = new UiContext(display, frame);
		text = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		service = new FileCompareService(new CompareServices(settings, compareSettings, frame.getRoot()), new CompareFileContext(text), compareSettings, new WindowManager(settings), frame, text,
				new TextFileChecker(), new ExecutorProvider(), new CompareOptions(settings), new ExternalToolConfig(settings), () -> null, Map.of(), new WindowTracker(settings));
	}

	@AfterEach
	void tearDown() {
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
	}

	private String git(String... args) throws GitException {
		return git.run(dir, args);
	}

	private void commit(String content) throws Exception {
		Files.writeString(dir.resolve("a.txt"), content);
		git("-c", "user.name=t", "-c", "user.email=t@t", "commit", "-qam", "c");
	}

	// a.txt changed on line two by both main and other, merged into main
	private RepositoryLocation conflict(String base, String ours, String theirs) throws Exception {
		Files.writeString(dir.resolve("a.txt"), base);
		git("add", ".");
		commit(base);
		git("checkout", "-qb", "other");
		commit(theirs);
		git("checkout", "-q", "main");
		commit(ours);
		assertThrows(GitException.class, () -> git("merge", "other"));
		return new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
	}

	private UiAction openSolver(RepositoryLocation file) throws Exception {
		return service.openConflictSolver(file, ConflictInfo.fromStages(file, git), c -> git("add", "a.txt"), context);
	}

	private Shell shell(String id) {
		for (Shell shell : display.getShells()) {
			if (id.equals(shell.getData("id")) && !shell.isDisposed()) {
				return shell;
			}
		}
		return null;
	}

	private static <T> List<T> find(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				find(child, type, found);
			}
		}
		return found;
	}

	private static void press(Shell shell, String label) {
		find(shell, Button.class, new ArrayList<>()).stream().filter(b -> b.getText().equals(label)).findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
	}

	@Test
	void savedSolverResultResolvesTheConflict() throws Exception {
		openSolver(conflict("one\ntwo\nthree\n", "one\ntwo ours\nthree\n", "one\ntwo theirs\nthree\n")).run(context);
		Shell solver = shell("conflictSolver");
		List<StyledText> texts = find(solver, StyledText.class, new ArrayList<>());
		assertEquals("two ours", texts.get(0).getLine(1));
		assertTrue(texts.get(1).getText().contains("<<<<<<< HEAD\ntwo ours\n=======\ntwo theirs\n>>>>>>> other"));
		assertEquals("two theirs", texts.get(2).getLine(1));
		press(solver, "Base Changes");
		List<StyledText> base = find(shell("compare.base"), StyledText.class, new ArrayList<>());
		assertEquals("two", base.get(1).getLine(1));
		texts.get(1).setText("one\ntwo merged\nthree\n");
		press(solver, "Save");
		assertEquals("M  a.txt\n", git("status", "--porcelain"));
		assertEquals("one\ntwo merged\nthree\n", Files.readString(dir.resolve("a.txt")));
		solver.close();
		assertNull(shell("compare.base"));
	}

	@Test
	void savedIndexEditorWritesTheIndex() throws Exception {
		Files.writeString(dir.resolve("a.txt"), "head\n");
		git("add", ".");
		commit("head\n");
		Files.writeString(dir.resolve("a.txt"), "working tree\n");
		RepositoryLocation file = new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
		Path head = ConflictInfo.writeVersion(git, file, "HEAD:", dir.resolve("HEAD"));
		TextFileSupport support = text.createTextFileSupport(file, true, false);
		service.mergeTextFiles(file, "a.txt", head, head, dir.resolve("a.txt"), support, support, support, frame::refresh,
				content -> git("update-index", "--cacheinfo", "100644," + new String(git.runBytes(dir, content, "hash-object", "-w", "--stdin")).trim() + ",a.txt")).run(context);
		Shell editor = shell("indexEditor");
		List<StyledText> texts = find(editor, StyledText.class, new ArrayList<>());
		assertEquals("working tree", texts.get(2).getLine(0));
		texts.get(1).setText("index\n");
		press(editor, "Save");
		assertEquals("index\n", git("show", ":a.txt"));
		assertEquals(StageState.PARTIALLY_STAGED, frame.getEntries().getFirst().getStageState());
	}

	@Test
	void noTextFileIsRefusedUnlessForced() throws Exception {
		RepositoryLocation file = conflict("a\0base\n", "a\0ours\n", "a\0theirs\n");
		display.timerExec(100, () -> shell("sgFileCompareConflictSolverNoTextFile").close());
		assertNull(openSolver(file));
		display.timerExec(100, () -> press(shell("sgFileCompareConflictSolverNoTextFile"), "Force Opening"));
		assertNotNull(openSolver(file));
	}
}
