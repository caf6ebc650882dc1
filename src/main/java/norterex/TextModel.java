/*
 * Marks which lines differ between a left and a right text. The common head and tail are skipped,
 * the middle is compared through a longest-common-subsequence table, and lines outside that
 * subsequence are flagged per side. The flags are computed once in the constructor. A three-way
 * model only adds result lines; they take no part in the comparison.
 */
package norterex;

import java.util.List;

public final class TextModel {
   private final List<String> leftLines;
   private final List<String> rightLines;
   private final boolean[] leftChanged;
   private final boolean[] rightChanged;

   public TextModel(List<String> leftLines, List<String> rightLines) {
      this.leftLines = leftLines;
      this.rightLines = rightLines;
      int n = leftLines.size();
      int m = rightLines.size();
      leftChanged = new boolean[n];
      rightChanged = new boolean[m];
      // Trimming equal ends keeps the quadratic table to the changed middle; [a,b,c] against
      // [a,x,c] leaves one line per side.
      int start = 0;
      while (start < n && start < m && leftLines.get(start).equals(rightLines.get(start))) {
         start++;
      }
      int endLeft = n;
      int endRight = m;
      // The tail stops at start, so no line counts as both head and tail.
      while (endLeft > start && endRight > start && leftLines.get(endLeft - 1).equals(rightLines.get(endRight - 1))) {
         endLeft--;
         endRight--;
      }
      int a = endLeft - start;
      int b = endRight - start;
      // lcs[i][j]: the common lines of the middle parts from i and j on
      int[][] lcs = new int[a + 1][b + 1];
      for (int i = a - 1; i >= 0; i--) {
         for (int j = b - 1; j >= 0; j--) {
            lcs[i][j] = leftLines.get(start + i).equals(rightLines.get(start + j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
         }
      }
      int i = 0;
      int j = 0;
      // Walks forward: equal lines are matched, otherwise the step that keeps the longer common
      // subsequence wins, and ties mark the right line first. For middles [b] and [x], lcs[0][1]=0
      // ≥ lcs[1][0]=0 marks x, then b.
      while (i < a || j < b) {
         if (i < a && j < b && leftLines.get(start + i).equals(rightLines.get(start + j))) {
            i++;
            j++;
         } else if (j < b && (i == a || lcs[i][j + 1] >= lcs[i + 1][j])) {
            rightChanged[start + j++] = true;
         } else {
            leftChanged[start + i++] = true;
         }
      }
   }

   public List<String> getLeftLines() {
      return leftLines;
   }

   public List<String> getRightLines() {
      return rightLines;
   }

   /**
    * The index is 0-based into the left lines.
    */
   public boolean isLeftChanged(int line) {
      return leftChanged[line];
   }

   public boolean isRightChanged(int line) {
      return rightChanged[line];
   }

   /**
    * Null unless threeWay made the model.
    */
   private List<String> resultLines;

   // a three-way model: left and right with the text between them (a merge result, a base or an index)
   public static TextModel threeWay(List<String> leftLines, List<String> resultLines, List<String> rightLines) {
      TextModel model = new TextModel(leftLines, rightLines);
      model.resultLines = resultLines;
      return model;
   }

   public List<String> getResultLines() {
      return resultLines;
   }
}
