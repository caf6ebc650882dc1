/*
 * Holds a fixed label for an action; subclasses implement run on a DataContext.
 */
package norterex;

public abstract class ViewAction {
    private final String text;

    protected ViewAction(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public abstract void run(DataContext context);
}
