/*
 * Tests how JiraIssueResolver finds issue keys in a message, asks for each found issue whether to
 * resolve it, and then applies the chosen transitions against a local Jira server process that the
 * class starts once. startServer picks a free port, writes the jira.* settings that JiraServer
 * reads, and launches the process; stopServer kills it and clears those keys again. Each test gets
 * its own Shell and UiContext. The resolve helper runs the resolver on a background thread while
 * waitFor keeps the SWT event loop turning, so dialogs the resolver opens can be answered through
 * answer and press.
 */
package norterex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static norterex.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Issue tracker resolution through JiraIssueResolver's calls against the Jira stand-in.
 */
class JiraResolutionTest {
	/**
	 * Shared by every test in the class; it is started in startServer and destroyed in stopServer.
	 */
	static Process server;
	/**
	 * Static so that the static startServer can write to it; settings() points the store at a
	 * temporary file if no other test class has done so yet.
	 */
	static final SettingsStore settings = settings();
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	final UiContext ui = new UiContext(display, () -> shell);
	final JiraServer jira = new JiraServer(settings);
	/**
	 * Set by the completion callback of planResolution; tests poll it with waitFor, or read it at
	 * once when planning finished without any dialog.
	 */
	boolean decided;

	@BeforeAll
	static void startServer() throws Exception {
		int port = freePort();
		// Written before the test instances, and so their JiraServer fields, are created.
		settings.set("jira.url", "http://127.0.0.1:" + port);
		settings.set("jira.projects", "TST");
		settings.set("jira.user", "u");
		// Blocks until the port accepts connections, trying up to 300 times at 100 ms intervals.
		server = standIn("JiraServer", port);
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
		// Cleared because the settings file is shared with the other test classes.
		clearSettings("jira.url", "jira.projects", "jira.user");
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	@Test
	void resolvesTheChosenIssues() throws Exception {
		JiraIssueResolver resolver = resolve("Fix TST-1 and TST-2");
		List<String> opened = new ArrayList<>();
		// Reads the dialog's first child label, which holds the question, and resolves only TST-1,
		// keeping every other issue as it is.
		Consumer<Shell> reply = dialog -> {
			String message = ((Label) dialog.getChildren()[0]).getText();
			opened.add(message);
			press(dialog, message.endsWith("TST-1") ? "Resolve" : "Keep As-Is");
		};
		// The second answer is registered only after the first dialog has been handled, so each of
		// the two scJiraResolveIssue dialogs, opened one after the other, is answered exactly
		// once.
		answer("scJiraResolveIssue", reply.andThen(dialog -> answer("scJiraResolveIssue", reply)));
		resolver.planResolution(null, () -> decided = true, new TaskExecutor(display), ui);
		waitFor(() -> decided);
		assertEquals(List.of("Resolve issue TST-1", "Resolve issue TST-2"), opened);

		// TaskRunner over Runnable::run runs each task on the calling thread, so the transitions
		// are applied before the statuses are read back.
		resolver.executeResolution(null, new TaskRunner(Runnable::run, display), ui);
		QueryBuffer buffer = new QueryBuffer(new HashMap<>(), ProgressFactory.NONE);
		// A separate session over a new, empty buffer reads the statuses back from the server.
		JiraSession session = new JiraSession(JiraConnection.get(jira.getUrl(), settings, null), buffer);
		assertEquals("Resolved", session.queryIssue("TST-1").getStatus());
		assertEquals("Open", session.queryIssue("TST-2").getStatus());
	}

	@Test
	void findsKeysWithTheirBoundariesUnlessMarked() {
		// ATST-12 has a letter before the key, TST12 lacks the dash, TST-3x has a letter after it
		// and TST has no number, so only the parenthesised TST-7 counts as a key.
		assertEquals("[TST-7]", find("ATST-12 TST12 TST-3x (TST-7) TST"));
		settings.set("jira.workInProgressMarkers", "WIP, (todo) ,");
		assertEquals("[] [] [TST-1]", find("WIP: TST-1") + " " + find("TST-1 (todo)") + " " + find("wip: fix TST-1"));
		// Reset so that later tests see no markers.
		settings.set("jira.workInProgressMarkers", null);
	}

	@Test
	void createPicksTheDialogByTransitions() {
		IssueTransition start = new IssueTransition("4", "Start Progress", TransitionType.setInProgress);
		IssueTransition resolve = new IssueTransition("3", "Resolve", TransitionType.resolve);
		IssueTransition close = new IssueTransition("2", "Close", TransitionType.close);
		assertInstanceOf(SetInProgressDialog.class, create(List.of(start)));
		ResolveDialog withCommits = create(List.of(start, new IssueTransition("5", "Resolve", TransitionType.resolve)));
		assertInstanceOf(ResolveWithCommitsDialog.class, withCommits);
		int[] widths = new int[2];
		// Records the opened dialog's width against its preferred width, then closes it so that
		// open returns.
		answer("scJiraResolveWithCommits", opened -> {
			widths[0] = opened.getSize().x;
			widths[1] = opened.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			opened.close();
		});
		withCommits.open();
		assertTrue(widths[0] >= widths[1], "narrower than its content");
		ResolveDialog dialog = create(List.of(close, start, resolve));
		assertInstanceOf(ResolveIssueDialog.class, dialog);
		// With close, start and resolve on offer, the options list resolve first and then start,
		// and close is left out.
		assertEquals(List.of(resolve, start), dialog.transitionOptions.stream().map(option -> option.transition).toList());
		// With only close and start, both are offered, start first.
		assertEquals(List.of(start, close), create(List.of(close, start)).transitionOptions.stream().map(option -> option.transition).toList());
	}

	@Test
	void dropsIssuesTheServerDoesNotHave() {
		// TST-9 is unknown to the server, so planning ends without a dialog and calls back before
		// the call returns.
		resolve("Fix TST-9").planResolution(null, () -> decided = true, new TaskExecutor(display), ui);
		assertTrue(decided);
	}

	@Test
	void keepsTheIssuesOfAServerThatWentAway() throws Exception {
		// answers serverInfo, then takes no more connections: the issue's query fails with no message
		ServerSocket listener = new ServerSocket(0);
		// A one-shot HTTP server: it answers the first request and accepts nothing after it.
		new Thread(() -> {
			try (Socket client = listener.accept()) {
				// Closing the listener after the first accept makes every later connection fail.
				listener.close();
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// Skips the request line and headers up to the blank line that ends them.
				while (!request.readLine().isEmpty()) {
				}
				// The body "{}" is 2 bytes, matching Content-Length.
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		// Saved so the class-wide Jira url can be restored right after findIssues.
		String url = settings.get("jira.url", "");
		settings.set("jira.url", "http://127.0.0.1:" + listener.getLocalPort());
		var found = JiraIssueResolver.findIssues("Fix TST-1", new JiraServer(settings), Set.of());
		settings.set("jira.url", url);
		JiraIssueResolver resolver = JiraIssueResolver.create(new RepositoryContext(new LocalRepositoryRoot(Path.of(".")), new GitEnvironment(), settings), new HashSet<>(found));
		// With a null UiContext the issue query fails, and resolve returns false.
		assertFalse(CompletableFuture.supplyAsync(() -> resolver.resolve(text -> {}, null, "repo", "help")).join());
	}

	/**
	 * The found keys as a list string, for example "[TST-7]".
	 */
	String find(String message) {
		return JiraIssueResolver.findIssues(message, jira, Set.of()).toString();
	}

	ResolveDialog create(List<IssueTransition> transitions) {
		// Only the transitions vary; the key, summary and one-commit list stay fixed.
		return ResolveDialog.create("TST-1", "Summary", List.of(), List.of("c0ffee"), transitions, null, new TaskExecutor(display), ui);
	}

	/**
	 * The resolver of the issues found in the message, resolved off the UI thread.
	 */
	JiraIssueResolver resolve(String message) {
		var found = JiraIssueResolver.findIssues(message, jira, Set.of());
		// Gives each issue one commit, so that the resolve dialogs have commits to show.
		found.forEach(issue -> issue.setCommits(List.of("c0ffee")));
		JiraIssueResolver resolver = JiraIssueResolver.create(new RepositoryContext(new LocalRepositoryRoot(Path.of(".")), new GitEnvironment(), settings), new HashSet<>(found));
		CompletableFuture<Boolean> resolved = CompletableFuture.supplyAsync(() -> resolver.resolve(text -> {}, ui, "repo", "help"));
		// waitFor keeps dispatching SWT events while resolve runs on the common pool, so any
		// dialog it opens on the display can be answered.
		waitFor(resolved::isDone);
		assertTrue(resolved.join());
		return resolver;
	}
}
