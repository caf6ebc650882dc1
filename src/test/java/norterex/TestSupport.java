package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class TestSupport {
	/**
	 * The settings, kept in a temporary folder of their own whichever test class comes first.
	 */
	static SettingsStore settings() {
		if (System.getProperty("norterex.settings") == null) {
			try {
				Path dir = Files.createTempDirectory("norterex");
				dir.toFile().deleteOnExit();
				dir.resolve("settings.properties").toFile().deleteOnExit();
				System.setProperty("norterex.settings", dir.resolve("settings.properties").toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return SettingsStore.getInstance();
	}

	static void clearSettings(String... keys) {
		for (String key : keys) {
			settings().set(key, null);
		}
	}

	static String git(Path dir, String... args) throws GitException {
		return new GitEnvironment().run(dir, args);
	}

	/**
	 * A repository on branch main with the files (name, content, ...) committed.
	 */
	static void initRepo(Path dir, String... files) throws Exception {
		git(dir, "init", "-q", "-b", "main");
		git(dir, "config", "user.email", "t@t");
		git(dir, "config", "user.name", "t");
		for (int i = 0; i < files.length; i += 2) {
			Files.writeString(dir.resolve(files[i]), files[i + 1]);
		}
		git(dir, "add", ".");
		git(dir, "commit", "-qm", "init");
	}

	/**
	 * Starts the stand-in stubs/NAME.java on the port and waits until it takes connections.
	 */
	static Process standIn(String name, int port) throws Exception {
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "stubs/" + name + ".java", String.valueOf(port)).inheritIO().start();
		for (int i = 0; ; i++) {
			try (var socket = new Socket("127.0.0.1", port)) {
				return server;
			} catch (IOException e) {
				assertTrue(i < 300, "stand-in did not start");
				Thread.sleep(100);
			}
		}
	}

	static int freePort() throws IOException {
		try (var socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Runs the event loop until the condition gives neither null nor false; what it gave.
	 */
	static <T> T waitFor(Supplier<T> condition) {
		Display display = Display.getDefault();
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

	static List<Shell> shells(String id) {
		return Stream.of(Display.getDefault().getShells()).filter(shell -> id.equals(shell.getData("id"))).toList();
	}

	static Shell shell(String id) {
		return shells(id).stream().findFirst().orElse(null);
	}

	/**
	 * Runs the action on the dialog with the id once it has been up for a tick.
	 */
	static void answer(String id, Consumer<Shell> action) {
		Display.getDefault().timerExec(50, new Runnable() {
			Shell seen;

			@Override
			public void run() {
				if (seen != null && seen == shell(id)) {
					action.accept(seen);
				} else {
					seen = shell(id);
					Display.getDefault().timerExec(50, this);
				}
			}
		});
	}

	/**
	 * The widgets of the type in the control and below, empty labels left out.
	 */
	static <T> List<T> widgets(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control) && !(control instanceof Label label && label.getText().isEmpty())) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	static Button button(Control parent, String text) {
		return widgets(parent, Button.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow();
	}

	static void press(Control parent, String text) {
		button(parent, text).notifyListeners(SWT.Selection, null);
	}
}
