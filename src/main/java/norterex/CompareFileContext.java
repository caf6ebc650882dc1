/*
 * Picks the text handling for one compare side: a side with a content writer uses that writer's
 * support, and any other side gets a new support from the provider for its descriptor.
 */
package norterex;

public final class CompareFileContext {
   private final TextFileSupportProvider textSupportProvider;

   public CompareFileContext(TextFileSupportProvider textSupportProvider) {
      this.textSupportProvider = textSupportProvider;
   }

   public TextFileSupport getTextSupport(CompareSide side) {
      ContentWriter writer = side.getContentWriter();
      return writer != null ? writer.getInfo().getTextSupport() : textSupportProvider.createTextFileSupport(side.getDescriptor(), true, false);
   }
}
