package norterex;

// the labels of the actions that apply a side's text into the result
final class ApplyActionLabels {
   final String lineToResult;
   final String selectionToResult;

   ApplyActionLabels(String innerLineToResult, String lineToResult, String selectionToResult, String innerLineToRight, String lineToRight, String selectionToRight) {
      this.lineToResult = lineToResult;
      this.selectionToResult = selectionToResult;
   }
}
