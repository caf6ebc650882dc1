/*
 * Checks with JUnit which line separator and encoding TextFileSupport picks for a file in a fresh
 * Git repository under a temporary folder. Each case writes the file, then asks for its separator,
 * and later cases rely on config set by earlier ones.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileSupportTest {
	@TempDir
	Path dir;

	/**
	 * Overwrites the file on each call, so one name can be checked with different content.
	 */
	private LineSeparator separators(String name, String content, boolean useAttributes) throws Exception {
		Files.writeString(dir.resolve(name), content);
		return TextFileSupport.determineLineSeparators(RepositoryLocationImpl.of(dir, new WC(name)), useAttributes, new GitEnvironment());
	}

	@Test
	void lineSeparatorsFollowAttributesAndAutoCrlf() throws Exception {
		TestSupport.initRepo(dir, ".gitattributes", "*.crlf eol=crlf\n*.lf eol=lf\n*.bin -text\n*.txt text\n");
		assertEquals(LineSeparator.CRLF, separators("a.crlf", "x\n", true));
		assertEquals(LineSeparator.LF, separators("a.lf", "x\r\n", true));
		assertNull(separators("a.bin", "x\n", true));
		assertNull(separators("a.crlf", "x\n", false));
		assertEquals(LineSeparator.DEFAULT, separators("a.txt", "x\n", true));
		TestSupport.git(dir, "config", "core.eol", "crlf");
		assertEquals(LineSeparator.CRLF, separators("a.txt", "x\n", true));

		// From here on core.autocrlf is set, which gives CRLF to unlisted files, while -text still
		// yields null.
		TestSupport.git(dir, "config", "core.autocrlf", "true");
		assertEquals(LineSeparator.CRLF, separators("a.other", "x\n", true));
		assertNull(separators("a.bin", "x\n", true));
		TestSupport.git(dir, "config", "core.autocrlf", "input");
		// With attributes off under autocrlf input, the first line ending in the content decides;
		// content with none yields null.
		assertEquals(LineSeparator.CRLF, separators("a.other", "x\r\ny\n", false));
		assertEquals(LineSeparator.LF, separators("a.other", "x\ny\r\n", false));
		assertNull(separators("a.other", "x", false));
	}

	@Test
	void encodingComesFromGuiEncoding() throws Exception {
		TestSupport.initRepo(dir, "a.txt", "x\n");
		TestSupport.git(dir, "config", "core.eol", "crlf");
		TestSupport.git(dir, "config", "gui.encoding", "ISO-8859-1");
		assertEquals("ISO-8859-1", TextFileSupport.create(RepositoryLocationImpl.of(dir, new WC("a.txt")), true, false, new GitEnvironment()).getEncoding());
	}
}
