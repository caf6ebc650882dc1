/*
 * Helpers that read, sort and convert collections.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CollectionUtils {
   /**
    * Throws NoSuchElementException on an empty collection, where firstOf returns null instead; for
    * an unordered collection, "first" is whatever its iterator yields first.
    */
   public static <T> T first(Collection<T> collection) {
      return collection.iterator().next();
   }

   public static <T> T firstOf(Collection<T> collection) {
      return collection.isEmpty() ? null : collection.iterator().next();
   }

   // a new list, which may be changed
   public static <T> List<T> sorted(Collection<T> collection, Comparator<? super T> comparator) {
      List<T> sorted = new ArrayList<>(collection);
      sorted.sort(comparator);
      return sorted;
   }

   /**
    * Keys and values become their String.valueOf text; a null value stays null, while a null key
    * becomes "null". Keys with equal text, such as 1 and "1", collapse into one entry.
    */
   public static Map<String, String> toStringMap(Map<?, ?> map) {
      Map<String, String> result = new HashMap<>();
      map.forEach((key, value) -> result.put(String.valueOf(key), value != null ? String.valueOf(value) : null));
      return result;
   }
}
