package norterex;

public interface DiffToolSettings {
   /**
    * Whether the user chooses among several matching diff tools.
    */
   boolean isSelectionEnabled();
}
