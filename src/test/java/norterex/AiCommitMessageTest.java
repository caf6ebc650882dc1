package norterex;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The AI commit message from the manager through AnthropicRequest to the model stand-in.
 */
class AiCommitMessageTest {
	static {
		System.setProperty("norterex.debug.ai.commitMessageGeneration.simulateTokenDelay", "150");
	}
	static Process server;
	static int port;
	@TempDir
	Path repo;
	final Display display = Display.getDefault();
	final GitEnvironment git = new GitEnvironment();
	MainFrame frame;
	CommitMessageManager manager;

	@BeforeAll
	static void startServer() throws Exception {
		TestSupport.useTempSettings();
		try (var socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/ModelServer.java", String.valueOf(port)).inheritIO().start();
		for (int i = 0; ; i++) {
			try (var s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				assertTrue(i < 300, "stand-in did not start");
				Thread.sleep(100);
			}
		}
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@BeforeEach
	void setUp() throws Exception {
		TestSupport.makeRepo(git, repo);
		Files.writeString(repo.resolve(".norterex/ai.properties"), "ai-llm.claude.url=http://127.0.0.1:" + port + "/v1/messages\nai-llm.claude.model=m\nai-llm.claude.apiKey=k\n"
				+ "ai-generator.1.name=Conventional\nai-generator.1.model=claude\nai-generator.2.name=Short\nai-generator.2.model=claude\n");
		frame = new MainFrame(display, new LocalRepositoryRoot(repo), git);
		frame.refresh();
		manager = new CommitMessageManager(frame, new PromptSource(git, repo), new RepositoryContext(frame.getRoot(), git, SettingsStore.getInstance()), new TaskExecutor(display), new UiContext(display, frame));
		frame.messageChanges = manager::runSuppressed;
		SettingsStore.getInstance().set("ai.commitMessageGeneration.active", null);
		select();
	}

	@AfterEach
	void tearDown() {
		spin(() -> manager.busyCounter.getCount() == 0);
		frame.getShell().dispose();
	}

	void select() {
		manager.onSelectionChanged(new DiffSelection(new WorkingState(repo.resolve(".norterex")), frame.getEntries()));
	}

	void spin(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
	}

	String text() {
		return frame.getMessageField().getText();
	}

	@Test
	void streamsTheMessageForTheSelectionOrShowsTheMissingKey() throws Exception {
		manager.run();
		spin(() -> text().endsWith("2 files."));
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", text());
		spin(() -> manager.busyCounter.getCount() == 0);

		Files.writeString(repo.resolve(".norterex/ai.local.properties"), "ai-llm.claude.apiKey=\n");
		select();
		manager.run();
		spin(() -> manager.getDescription() != null);
		assertEquals("Missing 'ai-llm.claude.apiKey'.", manager.getDescription());
	}

	@Test
	void activeGeneratorFallsBackToTheFirst() {
		SettingsStore.getInstance().set("ai.commitMessageGeneration.active", "Short");
		assertEquals("Short (active)", menuItem(1));
		SettingsStore.getInstance().set("ai.commitMessageGeneration.active", "gone");
		assertEquals("Conventional (active)", menuItem(0));
		assertEquals("Short", menuItem(1));
	}

	String menuItem(int index) {
		var menu = new Menu(null);
		manager.fillMenu(menu);
		return ((MenuAction) menu.getItems().get(index)).getText();
	}

	/**
	 * Generates while the user types into the field after the first streamed text.
	 */
	void generateWithUserEdit(ManualInterventionMode mode) {
		SettingsStore.getInstance().set("ai.commitMessageGeneration.concurrency", mode.getSettingValue());
		frame.getMessageField().setText("");
		manager.run();
		spin(() -> !text().isEmpty());
		frame.getMessageField().setText("My subject");
		spin(() -> manager.busyCounter.getCount() == 0);
		long end = System.currentTimeMillis() + 500;
		spin(() -> System.currentTimeMillis() > end);
	}

	@Test
	void manualInterventionModes() {
		generateWithUserEdit(ManualInterventionMode.DESCRIPTION);
		assertEquals("My subject\n\nUpdate a.txt, b.txt\n\nChange 2 files.", text());

		generateWithUserEdit(ManualInterventionMode.NONE);
		assertEquals("My subject", text());
		assertNull(manager.generation.getCommitState());

		generateWithUserEdit(ManualInterventionMode.BACKGROUND);
		assertEquals("My subject", text());
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", manager.generation.getCommitState().getMessage());
		// A click opens the pending message dialog; Replace puts the pending message in the field.
		display.timerExec(300, () -> {
			for (Shell shell : display.getShells()) {
				if ("sgAiCommitMessageComposePending".equals(shell.getData("id"))) {
					var replace = TestSupport.findButton(shell, "Replace existing message");
					replace.setSelection(true);
					replace.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
					TestSupport.findButton(shell, "OK").notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
				}
			}
		});
		manager.run();
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", text());
		assertNull(manager.generation.getCommitState());
	}
}
