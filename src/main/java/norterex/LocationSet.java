/*
 * Collects repository locations in a map keyed by RepositoryLocation.displayPath, so adding a
 * location whose display path is already present replaces the earlier entry. Membership, equality
 * and hashing all work on these display-path keys only. Iteration and values() give read-only
 * views of the stored locations in HashMap order.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A set of {@link RepositoryLocation repository locations}, keyed by their
 * {@link RepositoryLocation#displayPath(RepositoryLocation) display path}.
 *
 * @see RepositoryLocation
 */
public class LocationSet implements Iterable {
  /**
   * Maps each display path to the location most recently added under it.
   */
  private final Map entries = new HashMap();

  @Override
  public Iterator iterator() {
    return Collections.unmodifiableCollection(entries.values()).iterator();
  }

  @Override
  public int hashCode() {
    // Hashing uses the same key set as equals, so two sets holding different location objects with
    // equal display paths are equal and hash alike.
    return entries.keySet().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Requires the exact same class, so a subclass instance never equals a LocationSet.
    if (obj != null
        && obj.getClass() == getClass()) {
      LocationSet other = (LocationSet)obj;
      return entries.keySet().equals(other.entries.keySet());
    }
    else
      return false;
  }

  public void add(RepositoryLocation location) {
    entries.put(RepositoryLocation.displayPath(location), location);
  }

  public Collection values() {
    return Collections.unmodifiableCollection(entries.values());
  }

  /**
   * Each element is cast to RepositoryLocation, so a non-location element throws
   * ClassCastException after the elements before it were already added.
   */
  public void addAll(List paths) {
    for (Iterator i = paths.iterator(); i.hasNext();) {
      RepositoryLocation location = (RepositoryLocation)i.next();
      add(location);
    }
  }

  public void addAll(LocationSet others) {
    for (Iterator i = others.iterator(); i.hasNext();) {
      RepositoryLocation location = (RepositoryLocation)i.next();
      add(location);
    }
  }

  public boolean contains(RepositoryLocation location) {
    return entries.containsKey(RepositoryLocation.displayPath(location));
  }

  public int size() {
    return entries.size();
  }

  /**
   * An empty argument returns true; each location is checked by display path through contains.
   */
  public boolean containsAll(LocationSet others) {
    for (Iterator i = others.iterator(); i.hasNext();) {
      RepositoryLocation location = (RepositoryLocation)i.next();
      if (!contains(location))
        return false;
    }
    return true;
  }
}
