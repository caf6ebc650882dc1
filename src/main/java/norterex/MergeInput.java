/*
 * Carries the files of one three-way merge and how to read each of them. These are the left,
 * right, base and result paths, the titles for left, right and result, and one TextFileSupport per
 * file. It only stores the values and checks none of them. MergeModelFactory reads each file
 * through its matching support.
 */
package norterex;

import java.nio.file.Path;

final class MergeInput {
   private final Path leftFile;
   private final String leftTitle;
   private final Path rightFile;
   private final String rightTitle;
   private final Path resultFile;
   private final String resultTitle;
   /**
    * The base has no title; it may be null, which MergeModelFactory.readLines reads as empty text.
    */
   private final Path baseFile;
   /**
    * One support per file, so each file can be read with its own settings.
    */
   private final TextFileSupport leftSupport;
   private final TextFileSupport rightSupport;
   private final TextFileSupport resultSupport;
   private final TextFileSupport baseSupport;

   MergeInput(Path leftFile, String leftTitle, Path rightFile, String rightTitle, Path resultFile, String resultTitle, Path baseFile, TextFileSupport leftSupport, TextFileSupport rightSupport, TextFileSupport resultSupport, TextFileSupport baseSupport) {
      this.leftFile = leftFile;
      this.leftTitle = leftTitle;
      this.rightFile = rightFile;
      this.rightTitle = rightTitle;
      this.resultFile = resultFile;
      this.resultTitle = resultTitle;
      this.baseFile = baseFile;
      this.leftSupport = leftSupport;
      this.rightSupport = rightSupport;
      this.resultSupport = resultSupport;
      this.baseSupport = baseSupport;
   }

   Path getLeftFile() {
      return leftFile;
   }

   String getLeftTitle() {
      return leftTitle;
   }

   Path getRightFile() {
      return rightFile;
   }

   String getRightTitle() {
      return rightTitle;
   }

   Path getResultFile() {
      return resultFile;
   }

   String getResultTitle() {
      return resultTitle;
   }

   Path getBaseFile() {
      return baseFile;
   }

   TextFileSupport getLeftSupport() {
      return leftSupport;
   }

   TextFileSupport getRightSupport() {
      return rightSupport;
   }

   TextFileSupport getResultSupport() {
      return resultSupport;
   }

   TextFileSupport getBaseSupport() {
      return baseSupport;
   }
}
