package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class CollectionUtils {
   public static <T> T first(Collection<T> collection) {
      return collection.iterator().next();
   }

   public static <T> T firstOf(Collection<T> collection) {
      return collection.isEmpty() ? null : collection.iterator().next();
   }

   public static Map<String, String> toStringMap(Map<?, ?> map) {
      Map<String, String> result = new HashMap<>();
      map.forEach((key, value) -> result.put(String.valueOf(key), value != null ? String.valueOf(value) : null));
      return result;
   }
}
