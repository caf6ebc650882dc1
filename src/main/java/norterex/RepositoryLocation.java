/*
 * Pairs a repository root with a WC that resolves to a path. The static helpers handle resolution
 * failure in three ways: returning null, rethrowing as IOException, or building a display path
 * from the root path and the WC's relative path. isSameLocation compares roots by path and WC
 * values by equals.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A working copy located below a repository root.
 */
public interface RepositoryLocation {
  @NotNull
  RepositoryRoot getRoot();

  @NotNull
  WC getWc();

  @NotNull
  Path getPath() throws PathResolveException;

  @NotNull
  String getName();

  @NotNull
  String getDisplayName();

  @Nullable
  static Path pathOrNull(RepositoryLocation location) {
    try {
      return location.getPath();
    }
    catch (PathResolveException err) {
      return null;
    }
  }

  @NotNull
  static Path pathOrThrow(RepositoryLocation location) throws IOException {
    try {
      return location.getPath();
    }
    catch (PathResolveException err) {
      throw new IOException(err);
    }
  }

  static String displayPath(RepositoryLocation location) {
    try {
      return PathUtils.toDisplayString(location.getPath());
    }
    catch (PathResolveException err) {
      String prefix = PathUtils.toDisplayString(location.getRoot().getPath());
      String suffix = location.getWc().getRelativePath();
      // Slashes in the relative path become the platform separator so the fallback string uses the
      // same separator as the prefix.
      suffix = suffix.replace('/', File.separatorChar);
      // Joins with one separator: prefix "/repo" and suffix "sub/dir" give "/repo/sub/dir"; when
      // the prefix already ends or the suffix already starts with a separator, none is inserted.
      return prefix + (prefix.endsWith(File.separator) || suffix.startsWith(File.separator) ? "" : File.separator) + suffix;
    }
  }

  static boolean isSameLocation(RepositoryLocation location1, RepositoryLocation location2) {
    return LocalRepositoryRoot.sameRoot(location1.getRoot(), location2.getRoot())
           && Objects.equals(location1.getWc(), location2.getWc());
  }
}
