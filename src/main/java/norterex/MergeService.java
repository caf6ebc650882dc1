/*
 * Declares merge operations that extend TextFileSupportProvider: looking up a file's merge result
 * as a UI action, which may be null, and scheduling an external tool merge, with either a
 * completion callback or command output.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MergeService extends TextFileSupportProvider {

  @Nullable UiAction getMergeResult(@NotNull RepositoryLocation file, @NotNull UiContext context) throws GitException;

  void scheduleMerge(@NotNull ExternalTool tool, @NotNull Map variables, @NotNull UiContext context, @NotNull Runnable onFinished);
  void scheduleMergeWithOptions(@NotNull ExternalTool tool, @NotNull Map variables, @NotNull CommandOutput output, @NotNull UiContext context);

}
