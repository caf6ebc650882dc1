/*
 * Wraps a slash-separated relative path string; equals, hashCode and toString all use that string,
 * and ROOT is the empty path.
 */
package norterex;

import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A path inside a working tree, relative to its root, with '/' as separator.
 */
public final class WC {
  public static final WC ROOT = new WC("");

  @NotNull
  public static Path resolvePath(@NotNull Path root, @NotNull WC wc) throws IOException {
    try {
      // Because of normalize, a path starting with ../ resolves above root; text the file system
      // rejects becomes an IOException.
      return root.resolve(wc.relativePath).normalize();
    }
    catch (InvalidPathException e) {
      throw new IOException(e);
    }
  }

  private final String relativePath;

  public WC(@NotNull String relativePath) {
    this.relativePath = relativePath;
  }

  @NotNull
  public String getRelativePath() {
    return relativePath;
  }

  @NotNull
  public String getName() {
    // For a/b/c.txt the last slash is at index 3, giving c.txt; with no slash lastIndexOf is -1,
    // so the whole string is returned, and ROOT gives an empty name.
    return relativePath.substring(relativePath.lastIndexOf('/') + 1);
  }

  @NotNull
  public String getFileName() {
    return getName();
  }

  /**
   * A location outside its root is shown with its absolute path.
   */
  public boolean showsAbsolutePaths() {
    // Only a leading ../ counts, so .. on its own returns false.
    return relativePath.startsWith("../");
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof WC other && relativePath.equals(other.relativePath);
  }

  @Override
  public int hashCode() {
    return relativePath.hashCode();
  }

  @Override
  public String toString() {
    return relativePath;
  }
}
