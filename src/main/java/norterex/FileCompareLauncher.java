/*
 * Contract for classifying a file by name and for opening a two- or three-way compare or a
 * conflict solver as a UiAction.
 */
package norterex;

import java.io.IOException;

public interface FileCompareLauncher {
   boolean isComparableFile(String fileName);

   boolean isMergeable(String fileName);

   boolean isTextFile(String fileName);

   UiAction compareFiles(CompareSide left, CompareSide right, CompareSide base, String title, boolean askIfEqual, UiContext context);

   UiAction openConflictSolver(RepositoryLocation file, ConflictInfo conflict, MergeFollowUp followUp, UiContext context) throws IOException;
}
