/*
 * Holds the diff-tool registry and file-type resolver, and hands out fixed settings ids for the
 * plain compare, the base or conflict-solver view and the index editor.
 */
package norterex;

public final class CompareSettings {
   private final DiffToolRegistry diffTools;
   private final FileTypeResolver fileTypes;

   public CompareSettings(DiffToolRegistry diffTools, FileTypeResolver fileTypes) {
      this.diffTools = diffTools;
      this.fileTypes = fileTypes;
   }

   public DiffToolRegistry getDiffTools() {
      return diffTools;
   }

   public FileTypeResolver getFileTypes() {
      return fileTypes;
   }

   public String getDefault() {
      return "compare";
   }

   /**
    * true gives "compare.base", false gives "conflictSolver".
    */
   public String get(boolean baseChanges) {
      return baseChanges ? "compare.base" : "conflictSolver";
   }

   public String getIndexEditorSettings() {
      return "indexEditor";
   }
}
