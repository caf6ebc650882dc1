package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeepGitViewTest {
	@TempDir
	Path dir;

	@Test
	void createWithoutStoredLicenceTellsOnceAndOpensNothing() throws Exception {
		System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
		SettingsStore settings = SettingsStore.getInstance();
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		WindowTracker usage = new WindowTracker(settings);
		DeepGitContext context = new DeepGitContext(display, new WindowManager(settings), settings, Executors.newSingleThreadExecutor(), new ViewPreferences(settings), usage, usage,
				new LicenseService(), new LicenseService(), new GitEnvironment());
		AtomicInteger told = new AtomicInteger();
		Runnable closer = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if ("license-needed".equals(shell.getData("id"))) {
						told.incrementAndGet();
						shell.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		assertNull(DeepGitView.create(context, () -> parent));
		assertEquals(1, told.get());
		try (var files = Files.walk(dir)) {
			assertTrue(files.noneMatch(file -> file.getFileName().toString().startsWith("deepgit-")));
		}
		parent.dispose();
	}
}
