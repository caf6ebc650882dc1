package norterex;

final class MergeToolConfig {
   boolean usesExternalTool() {
      throw new UnsupportedOperationException();
   }

   boolean launch(MergeInput input, String encoding, String title, UiContext context) {
      throw new UnsupportedOperationException();
   }
}
