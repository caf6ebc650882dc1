package norterex;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class ToolEnvironment {
   Map getVariables() {
      throw new UnsupportedOperationException();
   }

   @Nullable
   String getCharset() {
      throw new UnsupportedOperationException();
   }
}
