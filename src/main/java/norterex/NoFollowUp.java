/*
 * Shared MergeFollowUp whose run does nothing with the context.
 */
package norterex;

final class NoFollowUp implements MergeFollowUp {
   static final NoFollowUp INSTANCE = new NoFollowUp();

   @Override
   public void run(UiContext context) {
   }
}
