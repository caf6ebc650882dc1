/*
 * Builds a FileCompareService around a MainFrame on a temporary repository and drives the windows
 * it opens. The tests cover a real merge conflict shown and saved in the conflict solver, an index
 * editor whose save writes the index through update-index, and the refusal of non-text content
 * until the user forces it. tearDown disposes every shell, so the windows of one test do not reach
 * the next.
 */
package norterex;

import static norterex.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictSolverTest {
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
		SettingsStore settings = settings();
		frame = new MainFrame(display, new LocalRepositoryRoot(dir), git);
		context = new UiContext(display, frame);
		// Each file gets text support created through the same git environment.
		text = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		// The service gets an empty extra environment and a git folder supplier that returns null.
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
		git("commit", "-qam", "c");
	}

	// a.txt changed on line two by both main and other, merged into main
	private RepositoryLocation conflict(String base, String ours, String theirs) throws Exception {
		// The base is committed on main, the branch other changes line two, and main changes it
		// differently, so the merge fails and leaves a.txt conflicted.
		initRepo(dir, "a.txt", base);
		git("checkout", "-qb", "other");
		commit(theirs);
		git("checkout", "-q", "main");
		commit(ours);
		assertThrows(GitException.class, () -> git("merge", "other"));
		return new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
	}

	private UiAction openSolver(RepositoryLocation file) throws Exception {
		// The callback run on save stages a.txt, which marks the conflict resolved.
		return service.openConflictSolver(file, ConflictInfo.fromStages(file, git), c -> git("add", "a.txt"), context);
	}

	@Test
	void savedSolverResultResolvesTheConflict() throws Exception {
		openSolver(conflict("one\ntwo\nthree\n", "one\ntwo ours\nthree\n", "one\ntwo theirs\nthree\n")).run(context);
		Shell solver = shell("conflictSolver");
		List<StyledText> texts = widgets(solver, StyledText.class);
		// The panes are ours, the merged file with its conflict markers, and theirs.
		assertEquals("two ours", texts.get(0).getLine(1));
		assertTrue(texts.get(1).getText().contains("<<<<<<< HEAD\ntwo ours\n=======\ntwo theirs\n>>>>>>> other"));
		assertEquals("two theirs", texts.get(2).getLine(1));
		// Base Changes opens a compare.base window whose right side shows the base line two.
		press(solver, "Base Changes");
		List<StyledText> base = widgets(shell("compare.base"), StyledText.class);
		assertEquals("two", base.get(1).getLine(1));
		texts.get(1).setText("one\ntwo merged\nthree\n");
		press(solver, "Save");
		// After save the file is staged with no further working tree change.
		assertEquals("M  a.txt\n", git("status", "--porcelain"));
		assertEquals("one\ntwo merged\nthree\n", Files.readString(dir.resolve("a.txt")));
		// Closing the solver closes its base compare window as well.
		solver.close();
		assertNull(shell("compare.base"));
	}

	@Test
	void savedIndexEditorWritesTheIndex() throws Exception {
		initRepo(dir, "a.txt", "head\n");
		Files.writeString(dir.resolve("a.txt"), "working tree\n");
		RepositoryLocation file = new RepositoryLocationImpl(frame.getRoot(), new WC("a.txt"));
		// The HEAD version is written to a file and used as both base and left side, with the
		// working tree file as the third input.
		Path head = ConflictInfo.writeVersion(git, file, "HEAD:", dir.resolve("HEAD"));
		TextFileSupport support = text.createTextFileSupport(file, true, false);
		service.mergeTextFiles(file, "a.txt", head, head, dir.resolve("a.txt"), support, support, support, frame::refresh,
				content -> git("update-index", "--cacheinfo", "100644," + new String(git.runBytes(dir, content, "hash-object", "-w", "--stdin")).trim() + ",a.txt")).run(context);
		Shell editor = shell("indexEditor");
		List<StyledText> texts = widgets(editor, StyledText.class);
		assertEquals("working tree", texts.get(2).getLine(0));
		texts.get(1).setText("index\n");
		press(editor, "Save");
		assertEquals("index\n", git("show", ":a.txt"));
		// Column 3 shows a partial stage, because the index now differs from both HEAD and the
		// working tree.
		assertEquals(StageState.PARTIALLY_STAGED.name(), frame.getFileTable().getItem(0).getText(3));
	}

	@Test
	void noTextFileIsRefusedUnlessForced() throws Exception {
		// The NUL bytes make every version count as non-text.
		RepositoryLocation file = conflict("a\0base\n", "a\0ours\n", "a\0theirs\n");
		// Closing the dialog refuses, so no solver action is returned; pressing Force Opening
		// returns one.
		answer("sgFileCompareConflictSolverNoTextFile", Shell::close);
		assertNull(openSolver(file));
		answer("sgFileCompareConflictSolverNoTextFile", shell -> press(shell, "Force Opening"));
		assertNotNull(openSolver(file));
	}
}
