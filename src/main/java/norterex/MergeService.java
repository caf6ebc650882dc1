package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MergeService extends TextFileSupportProvider {

  @Nullable UiAction getMergeResult(@NotNull RepositoryLocation root, @NotNull UiContext callback) throws GitException;

  void scheduleMerge(@NotNull ExternalTool plugin, @NotNull Map options, @NotNull UiContext callback, @NotNull Runnable onFailure);
  void scheduleMergeWithOptions(@NotNull ExternalTool plugin, @NotNull Map options, @NotNull CommandOutput mergeOptions, @NotNull UiContext callback);

}
