/*
 * Holds final references to a root and a WC and asks the root to resolve the path on every getPath
 * call, so no path is cached. The factories wrap a plain directory in a new LocalRepositoryRoot.
 * rootLocationOf re-anchors a location at its own resolved path with WC.ROOT and turns a
 * resolution failure into an unchecked RepositoryException.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public final class RepositoryLocationImpl implements RepositoryLocation {
  public static RepositoryLocation of(Path path, WC wc) {
    return new RepositoryLocationImpl(new LocalRepositoryRoot(path), wc);
  }

  public static List ofAll(Path path, List wcs) {
    // Each WC gets its own LocalRepositoryRoot over the same path; a non-WC element throws
    // ClassCastException while the stream is collected.
    return (List)wcs.stream().map(wc -> new RepositoryLocationImpl(new LocalRepositoryRoot(path), (WC)wc)).collect(Collectors.toList());
  }

  public static RepositoryLocation rootLocationOf(RepositoryLocation location) {
    try {
      // For example, a location that resolves to /r/a becomes root /r/a with WC.ROOT, whose
      // getPath then returns /r/a without further resolution.
      return new RepositoryLocationImpl(new LocalRepositoryRoot(location.getPath()), WC.ROOT);
    }
    catch (PathResolveException err) {
      throw new RepositoryException(err);
    }
  }

  public static Set toWcSet(Collection locations) {
    // Duplicate WC values collapse, so the set can be smaller than the input.
    HashSet wcSet = new HashSet(locations.size());
    for (Iterator i = locations.iterator(); i.hasNext();) {
      RepositoryLocation location = (RepositoryLocation)i.next();
      wcSet.add(location.getWc());
    }
    return wcSet;
  }

  private final RepositoryRoot root;
  private final WC wc;

  public RepositoryLocationImpl(@NotNull RepositoryRoot root, @NotNull WC wc) {
    this.root = root;
    this.wc = wc;
  }

  @Override
  @NotNull
  public RepositoryRoot getRoot() {
    return root;
  }

  @Override
  @NotNull
  public Path getPath() throws PathResolveException {
    // Resolution runs on every call, so a failure surfaces here each time rather than at
    // construction.
    return root.resolve(wc);
  }

  @Override
  @NotNull
  public WC getWc() {
    return wc;
  }

  @Override
  @NotNull
  public String getName() {
    return wc.getName();
  }

  @Override
  @NotNull
  public String getDisplayName() {
    return WorkingCopyUtils.displayNameOf(wc);
  }

  @Override
  public boolean equals(Object obj) {
    throw new RepositoryException();
  }

  @Override
  public int hashCode() {
    throw new RepositoryException();
  }

  @Override
  public String toString() {
    return "[" + root + "] " + wc;
  }
}
