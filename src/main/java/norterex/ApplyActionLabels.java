package norterex;

final class ApplyActionLabels {
   ApplyActionLabels(String innerLineToResult, String lineToResult, String selectionToResult, String innerLineToRight, String lineToRight, String selectionToRight) {
   }
}
