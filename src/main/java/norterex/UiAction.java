package norterex;

/**
 * Action run with the UI context it should open on.
 */
public interface UiAction {
   void run(UiContext context);
}
