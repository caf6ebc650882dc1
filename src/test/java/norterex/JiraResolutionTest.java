package norterex;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Issue tracker resolution through JiraIssueResolver's calls against the Jira stand-in.
 */
class JiraResolutionTest {
	static Process server;
	static SettingsStore settings;
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	final UiContext ui = new UiContext(display, () -> shell);
	final RepositoryContext project = new RepositoryContext(new LocalRepositoryRoot(Path.of(".")), new GitEnvironment(), settings);
	final JiraServer jira = new JiraServer(settings);

	@BeforeAll
	static void startServer() throws Exception {
		TestSupport.useTempSettings();
		settings = SettingsStore.getInstance();
		int port;
		try (var socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		settings.set("jira.url", "http://127.0.0.1:" + port);
		settings.set("jira.projects", "TST");
		settings.set("jira.user", "u");
		settings.set("jira.password", "p");
		server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/JiraServer.java", String.valueOf(port)).inheritIO().start();
		for (int i = 0; !JiraConnection.get(settings.get("jira.url", null), settings, null).isAvailable(); i++) {
			assertTrue(i < 300, "stand-in did not start");
			Thread.sleep(100);
		}
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	@Test
	void resolvesTheChosenIssues() throws Exception {
		Collection<IssueCandidate> found = JiraIssueResolver.findIssues("Fix TST-1 and TST-2", jira, Set.of());
		assertEquals("[TST-1, TST-2]", found.toString());
		found.forEach(issue -> issue.setCommits(List.of("c0ffee")));
		JiraIssueResolver resolver = JiraIssueResolver.create(project, new HashSet<>(found));
		assertTrue(resolve(resolver));

		List<String> opened = new ArrayList<>();
		boolean[] decided = {false};
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					if ("scJiraResolveIssue".equals(dialog.getData("id"))) {
						String message = ((Label) dialog.getChildren()[0]).getText();
						opened.add(message);
						TestSupport.findButton(dialog, message.endsWith("TST-1") ? "Resolve" : "Keep As-Is").notifyListeners(SWT.Selection, new Event());
					}
				}
				if (!decided[0]) {
					display.timerExec(50, this);
				}
			}
		});
		resolver.planResolution(null, () -> decided[0] = true, new TaskExecutor(display), ui);
		spin(() -> decided[0]);
		assertEquals(List.of("Resolve issue TST-1", "Resolve issue TST-2"), opened);

		resolver.executeResolution(null, new TaskRunner(Runnable::run, display), ui);
		assertEquals("Resolved", status("TST-1"));
		assertEquals("Open", status("TST-2"));
	}

	@Test
	void findsKeysWithTheirBoundariesUnlessMarked() {
		assertEquals("[TST-7]", JiraIssueResolver.findIssues("ATST-12 TST12 TST-3x (TST-7) TST", jira, Set.of()).toString());
		settings.set("jira.workInProgressMarkers", "WIP; (todo) ;");
		try {
			assertEquals("[]", JiraIssueResolver.findIssues("WIP: TST-1", jira, Set.of()).toString());
			assertEquals("[]", JiraIssueResolver.findIssues("TST-1 (todo)", jira, Set.of()).toString());
			assertEquals("[TST-1]", JiraIssueResolver.findIssues("wip TST-1", jira, Set.of()).toString());
		} finally {
			settings.set("jira.workInProgressMarkers", null);
		}
	}

	@Test
	void createPicksTheDialogByTransitions() {
		IssueTransition start = new IssueTransition("4", "Start Progress", TransitionType.setInProgress);
		IssueTransition resolve = new IssueTransition("3", "Resolve", TransitionType.resolve);
		IssueTransition close = new IssueTransition("2", "Close", TransitionType.close);
		assertInstanceOf(SetInProgressDialog.class, create(List.of(start)));
		assertInstanceOf(ResolveWithCommitsDialog.class, create(List.of(start, new IssueTransition("5", "Resolve", TransitionType.resolve))));
		ResolveDialog dialog = create(List.of(close, start, resolve));
		assertInstanceOf(ResolveIssueDialog.class, dialog);
		assertEquals(List.of(resolve, start), dialog.transitionOptions.stream().map(option -> option.transition).toList());
		assertEquals(List.of(start, close), create(List.of(close, start)).transitionOptions.stream().map(option -> option.transition).toList());
	}

	@Test
	void dropsIssuesTheServerDoesNotHave() {
		JiraIssueResolver resolver = JiraIssueResolver.create(project, new HashSet<>(JiraIssueResolver.findIssues("TST-9", jira, Set.of())));
		assertTrue(resolve(resolver));
		boolean[] decided = {false};
		resolver.planResolution(null, () -> decided[0] = true, new TaskExecutor(display), ui);
		assertTrue(decided[0]);
	}

	ResolveDialog create(List<IssueTransition> transitions) {
		return ResolveDialog.create("TST-1", "Summary", List.of(), List.of("c0ffee"), transitions, null, new TaskExecutor(display), ui);
	}

	boolean resolve(JiraIssueResolver resolver) {
		CompletableFuture<Boolean> result = CompletableFuture.supplyAsync(() -> resolver.resolve(text -> {}, ui, "repo", "help"));
		spin(result::isDone);
		return result.join();
	}

	String status(String key) throws Exception {
		return new JiraSession(JiraConnection.get(jira.getUrl(), settings, null), new QueryBuffer(new HashMap<>(), ProgressFactory.NONE)).queryIssue(key).getStatus();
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
}
