package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The configured external tools ("Open" with a matching tool).
 */
public final class ExternalToolConfig {
   public ExternalToolConfig(SettingsStore settings) {
   }

   @Nullable
   ExternalTool findTool(String fileName, boolean isFile) {
      throw new UnsupportedOperationException();
   }

   ToolEnvironment getEnvironment() {
      throw new UnsupportedOperationException();
   }
}
