package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The external tools the user configured: settings tools.&lt;n&gt;.name, .command, .pattern and
 * .showOutput, n counting from 1; tools.charset names the charset a tool's console uses.
 */
public final class ExternalToolConfig {
   private final SettingsStore settings;

   public ExternalToolConfig(SettingsStore settings) {
      this.settings = settings;
   }

   List<ExternalTool> getTools() {
      List<ExternalTool> tools = new ArrayList<>();
      for (int n = 1; settings.get("tools." + n + ".name", null) != null; n++) {
         String prefix = "tools." + n + ".";
         tools.add(new ExternalTool(settings.get(prefix + "name", null), settings.get(prefix + "command", ""), settings.get(prefix + "pattern", ""), Boolean.parseBoolean(settings.get(prefix + "showOutput", "false"))));
      }
      return tools;
   }

   // tools open files: a folder matches none
   ExternalTool findTool(String fileName, boolean isFile) {
      for (ExternalTool tool : getTools()) {
         if (isFile && tool.matches(fileName)) {
            return tool;
         }
      }
      return null;
   }

   ToolEnvironment getEnvironment() {
      return new ToolEnvironment(Map.copyOf(System.getenv()), settings.get("tools.charset", null));
   }
}
