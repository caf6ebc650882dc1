/*
 * Tests name strings against a glob, using the default file system's path matcher.
 */
package norterex;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.function.Predicate;

// a glob on a file name, e.g. *.txt
public final class PathFilter implements Predicate<String> {
  private final String pattern;
  private final PathMatcher matcher;

  public PathFilter(String pattern) {
    this.pattern = pattern;
    // The glob syntax prefix is added here, so the pattern is given without it.
    this.matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
  }

  @Override
  public boolean test(String name) {
    // Path.of throws InvalidPathException for a name the platform rejects. Because a glob * does
    // not cross separators, *.txt does not match dir/a.txt.
    return matcher.matches(Path.of(name));
  }

  @Override
  public String toString() {
    // Returns the glob as given, without the syntax prefix.
    return pattern;
  }
}
