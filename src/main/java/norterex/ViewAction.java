package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a view, run on the data of the window it is run from. */
public abstract class ViewAction {
    private final String text;

    protected ViewAction(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }

    public abstract void run(@NotNull DataContext context);
}
