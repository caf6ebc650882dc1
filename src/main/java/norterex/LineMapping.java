/*
 * Finds the conflicts of a three-way merge by diffing base against left and base against right
 * with TextModel. The hunks of both sides are swept together in base order, and overlapping or
 * touching hunks are joined into one region. A region becomes a conflict only when both sides
 * changed it and their lines there differ.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

// the conflicts of a three-way merge: line ranges (start inclusive, end exclusive) where both sides changed the same or adjacent base lines differently
final class LineMapping {
   record Conflict(int baseStart, int baseEnd, int leftStart, int leftEnd, int rightStart, int rightEnd) {
   }

   private final List<Conflict> conflicts = new ArrayList<>();

   LineMapping(List<String> base, List<String> left, List<String> right) {
      List<int[]> hunks = new ArrayList<>();
      addHunks(hunks, base, left, 0);
      addHunks(hunks, base, right, 1);
      // Sorting by base start, then end, makes the hunks of one region consecutive.
      hunks.sort(Comparator.<int[]>comparingInt(h -> h[0]).thenComparingInt(h -> h[1]));
      // delta[s] is the running number of lines that side s gained or lost over the hunks passed
      // so far; it turns base positions into side positions.
      int[] delta = new int[2];
      for (int i = 0; i < hunks.size(); ) {
         int start = hunks.get(i)[0];
         int end = start;
         int[] before = delta.clone();
         boolean[] sides = new boolean[2];
         // A hunk joins the region when it starts at or before the current end, so touching hunks
         // merge too, e.g. [2,4) and [4,5) become [2,5).
         for (; i < hunks.size() && hunks.get(i)[0] <= end; i++) {
            int[] hunk = hunks.get(i);
            end = Math.max(end, hunk[1]);
            sides[hunk[4]] = true;
            // A side's size change is its new length minus its base length, e.g. 2 base lines
            // replaced by 3 add +1.
            delta[hunk[4]] += hunk[3] - hunk[2] - (hunk[1] - hunk[0]);
         }
         // Side starts use the delta before the region, side ends the delta after it, e.g. left +1
         // before base [5,7) and +1 inside gives left [6,9).
         Conflict conflict = new Conflict(start, end, start + before[0], end + delta[0], start + before[1], end + delta[1]);
         // A region where both sides made the same lines is not a conflict.
         if (sides[0] && sides[1] && !left.subList(conflict.leftStart, conflict.leftEnd).equals(right.subList(conflict.rightStart, conflict.rightEnd))) {
            conflicts.add(conflict);
         }
      }
   }

   List<Conflict> getConflicts() {
      return conflicts;
   }

   // the changed runs of a side against the base: {baseStart, baseEnd, sideStart, sideEnd, side}
   private static void addHunks(List<int[]> hunks, List<String> base, List<String> other, int side) {
      // Base is passed as the left side of the diff and the other list as the right, matching
      // isLeftChanged and isRightChanged below.
      TextModel model = new TextModel(base, other);
      int i = 0;
      int j = 0;
      while (i < base.size() || j < other.size()) {
         // Lines unchanged on both sides are passed over in step.
         if (i < base.size() && j < other.size() && !model.isLeftChanged(i) && !model.isRightChanged(j)) {
            i++;
            j++;
            continue;
         }
         int baseStart = i;
         int otherStart = j;
         // A run of changed base lines and the following run of changed lines on the other side
         // form one hunk; an insertion gives an empty base range.
         while (i < base.size() && model.isLeftChanged(i)) {
            i++;
         }
         while (j < other.size() && model.isRightChanged(j)) {
            j++;
         }
         hunks.add(new int[]{baseStart, i, otherStart, j, side});
      }
   }
}
