/*
 * Declares a three-way text merge of a repository file from its head, index and working-tree
 * copies, each read with its own TextFileSupport, plus an optional listener and a required
 * callback; the returned UI action may be null.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextFileMerger extends TextFileSupportProvider {

  @Nullable UiAction mergeTextFiles(
      @NotNull RepositoryLocation file,
      @NotNull String name,
      @NotNull Path headFile,
      @NotNull Path indexFile,
      @NotNull Path workingTreeFile,
      @NotNull TextFileSupport headSupport,
      @NotNull TextFileSupport indexSupport,
      @NotNull TextFileSupport workingTreeSupport,
      @Nullable IndexEditorListener listener,
      @NotNull IndexEditorCallback callback) throws GitException;

}
