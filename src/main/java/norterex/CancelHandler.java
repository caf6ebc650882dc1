package norterex;

final class CancelHandler {
   CancelHandler(UiContext context) {
   }
}
