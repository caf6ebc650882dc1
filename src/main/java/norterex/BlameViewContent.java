package norterex;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The content of a blame window: a blamed file's lines with their commits. */
public interface BlameViewContent {
    @NotNull
    Composite createControl(@NotNull Composite parent, @Nullable Object layoutData, @NotNull BlameModel model, @NotNull ViewPreferences preferences);

    /** Blames the file at the revision (WC.ROOT: the working tree) off the UI thread, then selects the position's line and scrolls line runAfterOpen to the top. */
    void openFile(@NotNull Path file, @NotNull WC rev, @Nullable TextPosition position, @Nullable Integer runAfterOpen);

    @NotNull
    BlameModel getBlameView();

    @NotNull
    ParentWindow getDataProvider();

    @Nullable
    ViewAction createLogAction(boolean fileLog);

    void update();

    void dispose();
}
