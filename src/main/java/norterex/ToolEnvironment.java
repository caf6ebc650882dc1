package norterex;

import java.util.Map;

final class ToolEnvironment {
   Map getVariables() {
      throw new UnsupportedOperationException();
   }

   String getCharset() {
      throw new UnsupportedOperationException();
   }
}
