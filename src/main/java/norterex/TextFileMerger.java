package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextFileMerger extends TextFileSupportProvider {

  @Nullable UiAction mergeTextFiles(
      @NotNull RepositoryLocation root,
      @NotNull String path,
      @NotNull Path base,
      @NotNull Path local,
      @NotNull Path remote,
      @NotNull TextFileSupport baseSupport,
      @NotNull TextFileSupport localSupport,
      @NotNull TextFileSupport remoteSupport,
      @Nullable IndexEditorListener mergeDriver,
      @NotNull IndexEditorCallback options) throws GitException;

}
