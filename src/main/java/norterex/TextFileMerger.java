package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextFileMerger extends TextFileSupportProvider {

  @Nullable MergeResult mergeTextFiles(
      @NotNull RepositoryFile root,
      @NotNull String path,
      @NotNull Path base,
      @NotNull Path local,
      @NotNull Path remote,
      @NotNull TextFileSupport baseSupport,
      @NotNull TextFileSupport localSupport,
      @NotNull TextFileSupport remoteSupport,
      @Nullable MergeDriver mergeDriver,
      @NotNull TextMergeOptions options) throws GitException;

}
