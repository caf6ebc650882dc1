/*
 * Checks the location helpers with in-memory paths. It covers how LocalRepositoryRoot converts
 * between absolute paths and WC values, how displayPath and LocationSet equality follow the joined
 * path, which file-name filters packageFilters offers, and how FileStatus.forState maps an entry
 * state and a level.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class LocationsTest {
  @Test
  void rootDropsTrailingSeparatorAndResolves() throws Exception {
    // The trailing separator is dropped from the stored root.
    LocalRepositoryRoot root = new LocalRepositoryRoot(Path.of("/tmp/repo/"));
    assertEquals(Path.of("/tmp/repo"), root.getPath());
    // The root WC resolves to the root path itself.
    assertEquals(Path.of("/tmp/repo"), root.resolve(WC.ROOT));
    assertEquals(Path.of("/tmp/repo/dir/a.txt"), root.resolve(new WC("dir/a.txt")));
    assertEquals(new WC("dir/a.txt"), root.toWc(Path.of("/tmp/repo/dir/a.txt")));
  }

  @Test
  void displayPathFallsBackToRootAndRelativePath() {
    // The NUL character cannot appear in a Path, so displayPath falls back to joining the root and
    // the relative text.
    RepositoryLocation unresolvable = RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("dir/a\0b"));
    assertEquals("/tmp/repo/dir/a\0b", RepositoryLocation.displayPath(unresolvable));
    assertEquals("/tmp/repo/dir/a.txt", RepositoryLocation.displayPath(RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("dir/a.txt"))));
  }

  @Test
  void locationSetsAreEqualByDisplayPath() {
    LocationSet first = new LocationSet();
    first.add(RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("a/b.txt")));
    LocationSet second = new LocationSet();
    // /tmp/repo/a with b.txt joins to the same full path as /tmp/repo with a/b.txt, so the two
    // sets are equal and hash alike.
    second.add(RepositoryLocationImpl.of(Path.of("/tmp/repo/a"), new WC("b.txt")));
    assertEquals(first, second);
    assertEquals(first.hashCode(), second.hashCode());
    second.add(RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("c.txt")));
    assertNotEquals(first, second);
  }

  @Test
  void packageFiltersKeepSuffixesAllFilesMatch() {
    RepositoryLocation ab = RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("d/a.b.txt"));
    // a.b.txt yields every dotted suffix, longest first.
    assertEquals(List.of("*.b.txt", "*.txt"), LocationUtils.packageFilters(List.of(ab), false));
    // With c.txt added, only *.txt matches all the files.
    assertEquals(List.of("*.txt"), LocationUtils.packageFilters(List.of(ab, RepositoryLocationImpl.of(Path.of("/tmp/repo"), new WC("c.txt"))), false));
  }

  @Test
  void fileStatusFollowsEntryStateAndLevel() {
    assertSame(FileStatus.normal, FileStatus.forState(EntryState.versioned, 0));
    // A versioned entry at level 0 is normal and at level 1 is modified.
    assertSame(FileStatus.modified, FileStatus.forState(EntryState.versioned, 1));
    assertSame(FileStatus.ignored, FileStatus.forState(EntryState.ignored, 0));
  }
}
