package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeRulesTest {
	@TempDir
	Path dir;

	@Test
	void conflictsAreTheBaseLinesBothSidesChangedDifferently() {
		List<String> base = List.of("a", "b", "c", "d", "e", "f");
		// b changed by both (to two lines on the right), e only by the left, a line after f added by the right
		LineMapping mapping = new LineMapping(base, List.of("a", "B1", "c", "d", "E", "f"), List.of("a", "B2", "B3", "c", "d", "e", "f", "g"));
		assertEquals(List.of(new LineMapping.Conflict(1, 2, 1, 2, 1, 3)), mapping.getConflicts());
		// the same change on both sides, and changes touching each other
		assertEquals(List.of(), new LineMapping(base, List.of("a", "B", "c"), List.of("a", "B", "c")).getConflicts());
		assertEquals(List.of(new LineMapping.Conflict(1, 3, 1, 3, 1, 3)), new LineMapping(base, List.of("a", "B", "c", "d", "e", "f"), List.of("a", "b", "C", "d", "e", "f")).getConflicts());
	}

	@Test
	void resultKeepsTheFilesLineSeparatorUntilReset() throws Exception {
		Path file = Files.writeString(dir.resolve("a.txt"), "x\r\ny\r\n");
		RepositoryLocation location = new RepositoryLocationImpl(new LocalRepositoryRoot(dir), new WC("a.txt"));
		TextFileSupport support = TextFileSupport.create(location, false, false, new GitEnvironment());
		ContentWriter writer = new ResettingContentWriter(new ResultContentWriter(file, support, support), location);
		writer.write(new TargetFile(List.of("1", "2", "")), LineSeparatorWriter.fromValue("\n"));
		assertEquals("1\r\n2\r\n", Files.readString(file));
		// without a line separator in the file, the writer's applies
		Files.writeString(file, "single");
		writer.write(new TargetFile(List.of("1", "2")), LineSeparatorWriter.fromValue("\n"));
		assertEquals("1\n2", Files.readString(file));
	}
}
