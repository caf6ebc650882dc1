package norterex;

/**
 * Tells the queries of a run whether the user has cancelled it.
 */
public interface ProgressFactory {
    ProgressFactory NONE = () -> false;

    boolean isCancelled();
}
