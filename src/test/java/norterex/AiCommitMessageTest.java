/*
 * Drives a MainFrame on a temporary repository with two modified files, wired to a
 * CommitMessageManager that talks to a ModelServer process on a free local port. The tests check
 * the streamed message, the missing-key tooltip, the fallback of the active generator, and how
 * each ManualInterventionMode treats text the user types during generation. The server and port
 * are shared by every test, while the repository, frame and manager are rebuilt for each one.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static norterex.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The AI commit message from the manager through AnthropicRequest to the model stand-in.
 */
class AiCommitMessageTest {
	static {
		// The token delay is set in the static block, before any manager exists, so that streamed
		// text arrives slowly enough for generateWithUserEdit to type into the field partway
		// through.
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
		// One server process serves the whole class and is destroyed after the last test.
		port = freePort();
		server = standIn("ModelServer", port);
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@BeforeEach
	void setUp() throws Exception {
		initRepo(repo, "a.txt", "a\n", "b.txt", "b\n");
		// The config folder is listed in info/exclude so it does not appear in the file table as
		// untracked.
		Files.createDirectories(repo.resolve(".norterex"));
		Files.writeString(repo.resolve(".git/info/exclude"), ".norterex\n");
		// Both committed files are changed, so selecting all gives two modified entries, which the
		// expected text Change 2 files. reflects.
		Files.writeString(repo.resolve("a.txt"), "a2\n");
		Files.writeString(repo.resolve("b.txt"), "b2\n");
		// One model entry and two generators, Conventional first and Short second, both using that
		// model.
		Files.writeString(repo.resolve(".norterex/ai.properties"), "ai-llm.claude.url=http://127.0.0.1:" + port + "/v1/messages\nai-llm.claude.model=m\nai-llm.claude.apiKey=k\n"
				+ "ai-generator.1.name=Conventional\nai-generator.1.model=claude\nai-generator.2.name=Short\nai-generator.2.model=claude\n");
		frame = new MainFrame(display, new LocalRepositoryRoot(repo), git);
		frame.refresh();
		frame.getFileTable().selectAll();
		manager = new CommitMessageManager(frame, new PromptSource(git, repo), new RepositoryContext(frame.getRoot(), git, settings()), new TaskExecutor(display), new UiContext(display, frame));
		// Changes to the message field go through runSuppressed on the manager.
		frame.messageChanges = manager::runSuppressed;
		select();
	}

	@AfterEach
	void tearDown() {
		// Generation runs in the background, so the shell is disposed only after the busy counter
		// drops to zero.
		waitFor(() -> manager.busyCounter.getCount() == 0);
		frame.getShell().dispose();
		// These keys are removed because every test shares the same settings store.
		clearSettings("ai.commitMessageGeneration.active", "ai.commitMessageGeneration.concurrency");
	}

	void select() {
		// The WorkingState points at the config folder, so the manager reads ai.properties and
		// ai.local.properties from there.
		manager.onSelectionChanged(new DiffSelection(new WorkingState(repo.resolve(".norterex")), frame.getSelectedEntries()));
	}

	String text() {
		return frame.getMessageField().getText();
	}

	@Test
	void streamsTheMessageForTheSelectionOrShowsTheMissingKey() throws Exception {
		ToolItem item = manager.createToolItem(frame.getToolBar(), manager);
		manager.run();
		waitFor(() -> text().endsWith("2 files."));
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", text());
		waitFor(() -> manager.busyCounter.getCount() == 0);

		// An empty key in the local file overrides the shared one, because WorkingState lists the
		// overrides first.
		Files.writeString(repo.resolve(".norterex/ai.local.properties"), "ai-llm.claude.apiKey=\n");
		// Selecting again makes the manager pick up the changed config.
		select();
		manager.run();
		// Waits until the tool item has a tooltip and compares its text.
		assertEquals("Missing 'ai-llm.claude.apiKey'.", waitFor(item::getToolTipText));
	}

	@Test
	void activeGeneratorFallsBackToTheFirst() {
		settings().set("ai.commitMessageGeneration.active", "Short");
		assertEquals("Short (active)", menuItem(1));
		// A name that matches no generator makes the first one active, and the second is then
		// shown without a marker.
		settings().set("ai.commitMessageGeneration.active", "gone");
		assertEquals("Conventional (active)", menuItem(0));
		assertEquals("Short", menuItem(1));
	}

	String menuItem(int index) {
		// The manager fills the project's own Menu type, which is then rendered into a real pop-up
		// so the item texts can be read.
		var menu = new Menu(null);
		manager.fillMenu(menu);
		var shown = new org.eclipse.swt.widgets.Menu(frame.getShell(), SWT.POP_UP);
		menu.fill(shown);
		return shown.getItem(index).getText();
	}

	/**
	 * Generates while the user types into the field after the first streamed text.
	 */
	void generateWithUserEdit(ManualInterventionMode mode) {
		// The mode's setting value decides what happens to generated text once the user edits the
		// field.
		settings().set("ai.commitMessageGeneration.concurrency", mode.getSettingValue());
		frame.getMessageField().setText("");
		manager.run();
		waitFor(() -> !text().isEmpty());
		// Replacing the field after the first streamed text counts as the user's own edit.
		frame.getMessageField().setText("My subject");
		waitFor(() -> manager.busyCounter.getCount() == 0);
		// A further 500 ms wait lets any late update reach the field before the caller checks it.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@Test
	void manualInterventionModes() {
		// In DESCRIPTION mode the user's subject stays, and the generated message follows after a
		// blank line.
		generateWithUserEdit(ManualInterventionMode.DESCRIPTION);
		assertEquals("My subject\n\nUpdate a.txt, b.txt\n\nChange 2 files.", text());

		// In NONE mode the generated text is discarded and no commit state is kept.
		generateWithUserEdit(ManualInterventionMode.NONE);
		assertEquals("My subject", text());
		assertNull(manager.generation.getCommitState());

		// In BACKGROUND mode the field keeps the user's text and the generated message is held as
		// pending commit state.
		generateWithUserEdit(ManualInterventionMode.BACKGROUND);
		assertEquals("My subject", text());
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", manager.generation.getCommitState().getMessage());
		// A click opens the pending message dialog; Replace puts the pending message in the field.
		answer("sgAiCommitMessageComposePending", shell -> {
			// The handler is registered before run, so it answers the dialog as soon as run opens
			// it.
			button(shell, "Replace existing message").setSelection(true);
			press(shell, "Replace existing message");
			press(shell, "OK");
		});
		// Running again shows the pending message; choosing Replace moves it into the field and
		// clears the pending state.
		manager.run();
		assertEquals("Update a.txt, b.txt\n\nChange 2 files.", text());
		assertNull(manager.generation.getCommitState());
	}
}
