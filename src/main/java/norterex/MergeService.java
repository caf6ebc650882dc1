package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MergeService extends TextFileSupportProvider {

  @Nullable MergeResult getMergeResult(@NotNull RepositoryFile root, @NotNull MergeCallback callback) throws GitException;

  void scheduleMerge(@NotNull MergePlugin plugin, @NotNull Map options, @NotNull MergeCallback callback, @NotNull Runnable onFailure);
  void scheduleMergeWithOptions(@NotNull MergePlugin plugin, @NotNull Map options, @NotNull MergeOptions mergeOptions, @NotNull MergeCallback callback);

}
