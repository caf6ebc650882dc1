/*
 * Builds a repository with two commits by different authors plus an uncommitted fourth line, then
 * checks that BlameModel.read gives each line its commit, honours a revision, and fails for a file
 * that does not exist. It also checks the position events of the model and their removal. A second
 * test checks that license validation refuses when there is neither a licence nor an evaluation.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlameModelTest {
	@TempDir
	Path dir;

	private final GitEnvironment git = new GitEnvironment();

	private void commit(String author, String text) throws Exception {
		Files.writeString(dir.resolve("a.txt"), text);
		git.run(dir, "add", ".");
		// The -c options set each commit's author without any global git identity.
		git.run(dir, "-c", "user.name=" + author, "-c", "user.email=x@y", "commit", "-qm", "by " + author);
	}

	@Test
	void blameGivesEachLineItsCommitAndPositionsTheirLine() throws Exception {
		git.run(dir, "init", "-q");
		commit("Ann", "one\ntwo\n");
		commit("Bob", "one\nTWO\nthree\n");
		// HEAD~ is the hash of the first commit.
		String first = git.run(dir, "rev-parse", "HEAD~").trim();
		Files.writeString(dir.resolve("a.txt"), "one\nTWO\nthree\nfour\n");
		BlameModel model = new BlameModel(TestSupport.settings());
		LocalRepositoryRoot root = new LocalRepositoryRoot(dir);

		// With WC.ROOT as the revision, the working tree file is read, four lines long, while HEAD
		// gives its three committed lines.
		List<BlameLine> lines = model.read(git, root, new WC("a.txt"), WC.ROOT);
		assertEquals(List.of("one", "TWO", "three", "four"), lines.stream().map(BlameLine::text).toList());
		CommitInfo ann = lines.get(0).getBlame().getCommit();
		assertEquals("Ann", ann.author());
		assertEquals("by Ann", ann.summary());
		assertEquals(new LogTarget(root, first, new WC("a.txt")), ann.getLogTarget());
		assertEquals("Bob", lines.get(1).getBlame().getCommit().author());
		// Lines from one commit share a single CommitInfo instance.
		assertSame(lines.get(1).getBlame().getCommit(), lines.get(2).getBlame().getCommit());
		// The uncommitted fourth line has no blame.
		assertNull(lines.get(3).getBlame());
		assertEquals(3, model.read(git, root, new WC("a.txt"), new WC("HEAD")).size());
		assertEquals("two", model.read(git, root, new WC("a.txt"), new WC(first)).get(1).text());
		assertThrows(GitException.class, () -> model.read(git, root, new WC("none.txt"), WC.ROOT));

		List<Set<String>> events = new ArrayList<>();
		Consumer<Set<String>> listener = events::add;
		model.getListeners().add(listener, new String[]{"blame-position-changed"});
		model.setLines(lines);
		// TextPosition 3 selects the third line, index 2; position 5 lies past the four lines and
		// gives null.
		model.select(model.positionOf(new TextPosition(3)));
		assertSame(lines.get(2), model.getSelectedPosition().getLine());
		// setLines and select each send one event.
		assertEquals(List.of(Set.of("blame-position-changed"), Set.of("blame-position-changed")), events);
		assertNull(model.positionOf(new TextPosition(5)));
		model.getListeners().remove(listener);
		// After removal, select(null) records nothing, so the count stays at two.
		model.select(null);
		assertEquals(2, events.size());
	}

	@Test
	void validateRefusesWithoutLicenceOrEvaluation() {
		// A fresh LicenseService stores no licence, so validate throws.
		assertThrows(IllegalStateException.class, () -> LicenseState.validate(new LicenseInfoAdapter(new LicenseService().getLicenseInfo())));
	}
}
