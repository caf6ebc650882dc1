package norterex;

final class MergeFollowUpAction implements MergeFollowUp {
   MergeFollowUpAction(RepositoryLocation file, MergeFollowUp followUp) {
   }

   void run(UiContext context) {
      throw new UnsupportedOperationException();
   }
}
