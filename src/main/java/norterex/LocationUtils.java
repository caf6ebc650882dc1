/*
 * Static helpers over raw collections: resolving WC values against one root into paths, collecting
 * root paths, and deriving name filters from locations. packageFilters builds candidate filters
 * from the first location's name and then drops every filter whose test fails for a later name.
 * firstFilterName returns the first surviving filter string, or whatever CollectionUtils.firstOf
 * yields for an empty list.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationUtils {
  /**
   * Stops at the first WC that fails to resolve and propagates its PathResolveException; resolved
   * paths keep the collection's iteration order.
   */
  public static List resolveAll(Collection paths, RepositoryRoot root) throws PathResolveException {
    List workDirs = new ArrayList();
    for (Iterator i = paths.iterator(); i.hasNext();) {
      WC path = (WC)i.next();
      Path workDir = root.resolve(path);
      workDirs.add(workDir);
    }
    return workDirs;
  }

  @NotNull
  public static Set rootPathsOf(@NotNull Set roots) {
    // A HashSet, so roots with equal paths collapse into one entry.
    Set paths = new HashSet();
    for (Iterator i = roots.iterator(); i.hasNext();) {
      RepositoryRoot root = (RepositoryRoot)i.next();
      paths.add(root.getPath());
    }
    return paths;
  }

  @Nullable
  public static String firstFilterName(Collection files) {
    // Without the whole-name filter, the first entry is the longest surviving suffix pattern.
    List filterList = packageFilters(files, false);
    return (String)CollectionUtils.firstOf(filterList);
  }

  public static List packageFilters(Collection files, boolean includeAllChildPackages) {
    List finalFilters = new ArrayList();
    boolean first = true;
    for (Iterator i = files.iterator(); i.hasNext();) {
      RepositoryLocation file = (RepositoryLocation)i.next();
      String name = file.getWc().getName();
      if (first) {
        if (includeAllChildPackages) {
          // The whole name is added before any suffix pattern, so it leads the result when it
          // survives.
          finalFilters.add(new PathFilter(name));
        }
        // Each '.' starts one suffix: for name "a.b.c" this adds "*.b.c" and then "*.c"; a name
        // without '.' adds no suffix patterns.
        int start = name.indexOf('.');
        while (start >= 0) {
          String suffix = name.substring(start);
          String filterString = "*" + suffix;
          finalFilters.add(new PathFilter(filterString));
          start = name.indexOf('.', start + 1);
        }
      }
      else {
        // Filters are removed in place, so once the list is empty, later names change nothing.
        for (Iterator j = finalFilters.iterator(); j.hasNext();) {
          Predicate filter = (Predicate)j.next();
          if (!filter.test(name))
            j.remove();
        }
      }
      first = false;
    }
    // An empty files collection yields an empty list.
    List filterStrings = new ArrayList(finalFilters.size());
    for (Iterator i = finalFilters.iterator(); i.hasNext();) {
      Predicate filter = (Predicate)i.next();
      filterStrings.add(filter.toString());
    }
    return filterStrings;
  }
}
