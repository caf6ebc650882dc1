/*
 * Checks that, with no stored licence, DeepGitView.create shows the license-needed dialog exactly
 * once, returns null, and writes no file starting with deepgit- next to the settings file.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DeepGitViewTest {
	@Test
	void createWithoutStoredLicenceTellsOnceAndOpensNothing() throws Exception {
		SettingsStore settings = TestSupport.settings();
		Display display = Display.getDefault();
		Shell parent = new Shell(display);
		WindowTracker usage = new WindowTracker(settings);
		// The same tracker fills both usage parameters, and two separate LicenseService instances
		// are passed.
		DeepGitContext context = new DeepGitContext(display, new WindowManager(settings), settings, Executors.newSingleThreadExecutor(), new ViewPreferences(settings), usage, usage,
				new LicenseService(), new LicenseService(), new GitEnvironment());
		AtomicInteger told = new AtomicInteger();
		TestSupport.answer("license-needed", shell -> {
			told.incrementAndGet();
			shell.close();
		});
		assertNull(DeepGitView.create(context, () -> parent));
		assertEquals(1, told.get());
		// The folder searched is the parent of the settings file named by the norterex.settings
		// property.
		try (var files = Files.walk(Path.of(System.getProperty("norterex.settings")).getParent())) {
			assertTrue(files.noneMatch(file -> file.getFileName().toString().startsWith("deepgit-")));
		}
		parent.dispose();
	}
}
