package norterex;

import java.util.Map;

/**
 * Tool variable: its key is used when storing a value into a variables map, and its label when
 * shown as text.
 */
public final class ToolVariable {
   private final String key;
   private final String label;

   public ToolVariable(String key, String label) {
      this.key = key;
      this.label = label;
   }

   public String getKey() {
      return key;
   }

   public void putValue(String value, Map variables) {
      variables.put(key, value);
   }

   @Override
   public String toString() {
      return label;
   }
}
