/*
 * Sets up a tool named Tool for *.txt through settings; it runs a shell script that records its
 * arguments and environment, prints the file and exits with a given status. The tests check direct
 * launching with file variables, the end callback, recorded output and errors, the return value of
 * a failing command, a command that can't start, variable substitution, and the reports for a file
 * with no matching tool or a missing file. The tool settings are removed after each test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExternalToolsTest {
	@TempDir
	Path dir;
	Display display = Display.getDefault();
	SettingsStore settings = TestSupport.settings();
	MainFrame frame;
	UiContext context;
	FileCompareService service;
	Path out;
	/**
	 * Output may arrive from other threads, so the list is synchronized; failed is set only
	 * through setFailed.
	 */
	List<String> output = Collections.synchronizedList(new ArrayList<>());
	boolean failed;
	CommandOutput recorder = new CommandOutput() {
		public void showExecutedCommand(Path workingDirectory, List commandLine) {
			output.add("> " + workingDirectory + " " + commandLine);
		}

		public void appendOutput(String text) {
			output.add(text);
		}

		public void appendError(String text) {
			output.add("! " + text);
		}

		public void setFailed() {
			failed = true;
		}
	};

	@BeforeEach
	void setUp() throws Exception {
		// The script writes a .tmp file and renames it to out, so once out exists its content is
		// complete, which waitFor relies on; it then prints the file named by its first argument,
		// writes err to stderr and exits with its second argument.
		out = dir.resolve("out");
		// the tool writes its arguments, TOOL_TEST and PATH, then prints the file
		TestSupport.initRepo(dir, "a.txt", "one\ntwo\n", "tool.sh", "printf '%s\\n' \"$@\" \"$TOOL_TEST\" \"$PATH\" > " + out + ".tmp; mv " + out + ".tmp " + out + "; cat \"$1\"; echo err >&2; exit $2\n");
		GitEnvironment git = new GitEnvironment();
		frame = new MainFrame(display, new LocalRepositoryRoot(dir), git);
		context = new UiContext(display, frame);
		TextFileSupportProvider textSupport = (file, useAttributes, textconv) -> TextFileSupport.create(file, useAttributes, textconv, git);
		CompareSettings compareSettings = new CompareSettings(new DiffToolRegistry(settings), new FileTypeResolver());
		// TOOL_TEST=set is the extra environment the tool must see, and the git folder supplier
		// shapes its PATH.
		service = new FileCompareService(new CompareServices(settings, compareSettings, frame.getRoot()), new CompareFileContext(textSupport), compareSettings, new WindowManager(settings), frame, textSupport,
				new TextFileChecker(), new ExecutorProvider(), new CompareOptions(settings), new ExternalToolConfig(settings), EnvironmentPathProvider::findGitFolder, Map.of("TOOL_TEST", "set"), new WindowTracker(settings));
		// The arguments become the file's absolute path, exit status 0, the file name and the
		// repository root.
		setTool("sh " + dir.resolve("tool.sh") + " ${file} 0 ${fileName} ${root}", false);
	}

	@AfterEach
	void tearDown() {
		TestSupport.clearSettings("tools.1.name", "tools.1.command", "tools.1.pattern", "tools.1.showOutput");
	}

	void setTool(String command, boolean showOutput) {
		settings.set("tools.1.name", "Tool");
		settings.set("tools.1.command", command);
		settings.set("tools.1.pattern", "*.txt");
		settings.set("tools.1.showOutput", String.valueOf(showOutput));
	}

	ExternalTool tool() {
		// With true the lookup finds Tool for a.txt; with false it gives null.
		return new ExternalToolConfig(settings).findTool("a.txt", true);
	}

	RepositoryLocation location(String name) {
		return new RepositoryLocationImpl(frame.getRoot(), new WC(name));
	}

	Map<String, String> fileVariables() throws Exception {
		Map<String, String> variables = new HashMap<>();
		service.putFileSubstitutions(location("a.txt"), variables);
		return variables;
	}

	@Test
	void openLaunchesTheMatchingToolWithTheFileVariables() throws Exception {
		// Launching the tool directly returns no merge result; the test then waits for the
		// script's file.
		assertNull(service.getMergeResult(location("a.txt"), context));
		TestSupport.waitFor(() -> Files.exists(out));
		List<String> lines = Files.readAllLines(out);
		// The first five lines are the path, the status, the name, the root and TOOL_TEST from the
		// environment map.
		assertEquals(List.of(dir.resolve("a.txt").toString(), "0", "a.txt", dir.toString(), "set"), lines.subList(0, 5));
		// PATH starts with the git folder followed by a colon.
		assertTrue(lines.get(5).startsWith(EnvironmentPathProvider.findGitFolder() + ":"), lines.get(5));
	}

	@Test
	void scheduleMergeRunsTheToolAndCallsBackWhenItEnds() throws Exception {
		CountDownLatch finished = new CountDownLatch(1);
		service.scheduleMerge(tool(), fileVariables(), context, finished::countDown);
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// Line three is the file name, which shows the tool ran before the callback.
		assertEquals("a.txt", Files.readAllLines(out).get(2));
	}

	@Test
	void scheduleMergeWithOptionsShowsCommandOutputAndErrors() throws Exception {
		// With showOutput on, output goes to the recorder: the command line first, then the file's
		// lines, with stderr marked by an exclamation mark.
		setTool("sh " + dir.resolve("tool.sh") + " ${file} 0", true);
		service.scheduleMergeWithOptions(tool(), fileVariables(), recorder, context);
		assertEquals(List.of("> " + dir + " [sh, " + dir.resolve("tool.sh") + ", " + dir.resolve("a.txt") + ", 0]", "one", "two"), output.stream().filter(line -> !line.startsWith("! ")).toList());
		assertTrue(output.contains("! err"));
		assertFalse(failed);
	}

	@Test
	void failingCommandShowsItsReturnValue() throws Exception {
		// Exit status 3 ends the output with its return value and sets failed.
		setTool("sh " + dir.resolve("tool.sh") + " ${file} 3", true);
		service.scheduleMergeWithOptions(tool(), fileVariables(), recorder, context);
		assertEquals("! return value: 3", output.getLast());
		assertTrue(failed);
	}

	@Test
	void commandThatCannotStartIsReported() throws Exception {
		// The command names an executable that does not exist.
		setTool(dir.resolve("missing") + " ${file}", true);
		service.scheduleMergeWithOptions(tool(), fileVariables(), recorder, context);
		assertEquals("! '" + dir.resolve("missing") + "' could not be invoked.", output.getLast());
	}

	@Test
	void variablesAreSubstitutedInQuotedAndPlainWords() {
		// The quoted ${file} stays one word despite its space, ${fileName}.bak is replaced inside
		// a word, and an unknown name is left as written.
		String[] line = new ExternalTool("t", "\"${file}\" -n ${fileName}.bak ${unknown}", "", false).getCommand().buildCommandLine(Map.of("file", "/a b/c", "fileName", "c"));
		assertArrayEquals(new String[] {"/a b/c", "-n", "c.bak", "${unknown}"}, line);
	}

	@Test
	void fileWithoutMatchingToolOrMissingIsReported() throws Exception {
		// c.bin matches no *.txt tool, so running its result shows the no-matching-tool dialog
		// once.
		Files.writeString(dir.resolve("c.bin"), "x");
		assertNull(new ExternalToolConfig(settings).findTool("a.txt", false));
		List<Object> shown = new ArrayList<>();
		TestSupport.answer("sgFileCompareInvokerNoMatchingTool", shell -> {
			shown.add(shell);
			shell.close();
		});
		service.getMergeResult(location("c.bin"), context).run(context);
		assertEquals(1, shown.size());
		// A file absent from the working tree throws at once, before any tool lookup.
		GitException e = assertThrows(GitException.class, () -> service.getMergeResult(location("gone.txt"), context));
		assertEquals("File 'gone.txt' is not present in your working tree.", e.getMessage());
	}
}
