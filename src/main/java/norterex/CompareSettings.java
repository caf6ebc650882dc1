package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The compare configuration: the diff tools, the merge tools per file type, and the ids under
 * which each compare window keeps its bounds.
 */
public final class CompareSettings {
   @NotNull
   private final DiffToolRegistry diffTools;
   @NotNull
   private final FileTypeResolver fileTypes;

   public CompareSettings(@NotNull DiffToolRegistry diffTools, @NotNull FileTypeResolver fileTypes) {
      this.diffTools = diffTools;
      this.fileTypes = fileTypes;
   }

   @NotNull
   public DiffToolRegistry getDiffTools() {
      return diffTools;
   }

   @NotNull
   public FileTypeResolver getFileTypes() {
      return fileTypes;
   }

   @NotNull
   public String getDefault() {
      return "compare";
   }

   @NotNull
   public String get(boolean baseChanges) {
      return baseChanges ? "compare.base" : "conflictSolver";
   }

   @NotNull
   public String getIndexEditorSettings() {
      return "indexEditor";
   }
}
