package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the file compare and the conflict solver, and tells which files they can take.
 */
public interface FileCompareLauncher {
   boolean isComparableFile(String fileName);

   boolean isMergeable(String fileName);

   boolean isTextFile(String fileName);

   /**
    * The action that opens the compare window, or null if nothing more is to be done (an external
    * tool was started or the user cancelled).
    */
   @Nullable
   UiAction compareFiles(@NotNull CompareSide left, @NotNull CompareSide right, @Nullable CompareSide base, @NotNull String title, boolean askIfEqual, @NotNull UiContext context);

   @Nullable
   UiAction openConflictSolver(RepositoryLocation file, ConflictInfo conflict, MergeFollowUp followUp, UiContext context) throws IOException;
}
