package norterex;

import java.util.Map;

final class WindowsEnvironment {
   static Map<String, String> read(boolean includeUser) {
      throw new UnsupportedOperationException();
   }
}
