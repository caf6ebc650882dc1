package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class TestSupport {
	static void useTempSettings() throws Exception {
		if (System.getProperty("norterex.settings") == null) {
			System.setProperty("norterex.settings", Files.createTempFile("settings", ".properties").toString());
		}
	}

	/**
	 * A repository with a.txt and b.txt changed in the working tree and an AI config folder.
	 */
	static void makeRepo(GitEnvironment git, Path repo) throws Exception {
		git.run(repo, "init", "-q");
		git.run(repo, "config", "user.email", "t@t");
		git.run(repo, "config", "user.name", "t");
		Files.writeString(repo.resolve("a.txt"), "a\n");
		Files.writeString(repo.resolve("b.txt"), "b\n");
		Files.createDirectories(repo.resolve(".norterex"));
		Files.writeString(repo.resolve(".git/info/exclude"), ".norterex\n");
		git.run(repo, "add", "a.txt", "b.txt");
		git.run(repo, "commit", "-qm", "init");
		Files.writeString(repo.resolve("a.txt"), "a2\n");
		Files.writeString(repo.resolve("b.txt"), "b2\n");
	}

	static Button findButton(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button button && text.equals(button.getText())) {
				return button;
			}
			if (child instanceof Composite composite && findButton(composite, text) != null) {
				return findButton(composite, text);
			}
		}
		return null;
	}
}
