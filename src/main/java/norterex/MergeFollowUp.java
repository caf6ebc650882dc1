package norterex;

// what follows a saved merge result
public interface MergeFollowUp {
   void run(UiContext context) throws GitException;
}
