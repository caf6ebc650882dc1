package norterex;

import java.util.Map;

/**
 * What every tool gets: the program's environment variables (usable as ${NAME} in a command) and
 * the charset for the tool's console, if one is configured.
 */
final class ToolEnvironment {
   private final Map variables;
   private final String charset;

   ToolEnvironment(Map variables, String charset) {
      this.variables = variables;
      this.charset = charset;
   }

   Map getVariables() {
      return variables;
   }

   String getCharset() {
      return charset;
   }
}
