package norterex;

final class NoFollowUp implements MergeFollowUp {
   static final NoFollowUp INSTANCE = new NoFollowUp();
}
