/*
 * Holds a base directory path, with one trailing separator trimmed when the trimmed path is still
 * absolute, and uses it to turn WC values into paths through WC.resolvePath and paths into WC
 * values through WorkingCopyUtils.locate. The static helpers build a root below another root and
 * compare two roots by their paths alone, so roots of different classes with equal paths count as
 * the same.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalRepositoryRoot implements RepositoryRoot {
  @NotNull
  public static LocalRepositoryRoot of(@NotNull RepositoryRoot root, @NotNull WC wc) throws GitException {
    // The joined path goes through the same normalization as any other constructor call.
    return new LocalRepositoryRoot(PathBuilder.join(root.getPath(), wc));
  }

  /**
   * Two nulls count as the same root, while one null and one non-null root do not.
   */
  public static boolean sameRoot(@Nullable RepositoryRoot root1, @Nullable RepositoryRoot root2) {
    if (root1 == null && root2 == null)
      return true;
    if (root1 == null || root2 == null)
      return false;
    return Objects.equals(root1.getPath(), root2.getPath());
  }

  private final Path path;

  public LocalRepositoryRoot(@NotNull Path path) {
    this.path = normalize(path);
  }

  @Override
  @NotNull
  public Path resolve(@NotNull WC wc) throws PathResolveException {
    // WC.ROOT returns the base path directly without calling WC.resolvePath, so it cannot fail
    // with a PathResolveException.
    if (WC.ROOT.equals(wc))
      return path;
    try {
      return WC.resolvePath(path, wc);
    }
    catch (IOException e) {
      // The IOException is wrapped together with the WC that failed, so callers see only
      // PathResolveException.
      throw new PathResolveException(wc, e);
    }
  }

  @Override
  @NotNull
  public WC toWc(@NotNull Path workDir) {
    return Assertions.notNull(WorkingCopyUtils.locate(path, workDir));
  }

  @Override
  @NotNull
  public Path getPath() {
    return path;
  }

  @Override
  public String toString() {
    return path + DebugFlags.debugSuffix(this);
  }

  /**
   * Strips one trailing '/' or '\\', so "/repo/" becomes "/repo"; for "/" the stripped string ""
   * is not absolute, so the original path is kept.
   */
  private static Path normalize(Path path) {
    String localPathnameString = path.toString();
    if (localPathnameString.endsWith("/") || localPathnameString.endsWith("\\")) {
      Path stripped = PathUtils.fromString(localPathnameString.substring(0, localPathnameString.length() - 1));
      if (stripped.isAbsolute())
        path = stripped;
    }
    return path;
  }
}
