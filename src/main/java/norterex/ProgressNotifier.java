package norterex;

/**
 * Shows what a long run is doing.
 */
public interface ProgressNotifier {
    void setText(String text);
}
