/*
 * Record of one configured generator: its name, model, optional prompt and request logging.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

record GeneratorDefinition(@NotNull String getName, @NotNull ModelConfig getModel, @Nullable String getPromptText, boolean isLogRequests) {
}
