package norterex;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.Nullable;

public interface BlameViewContent {
    Composite createControl(Composite parent, @Nullable Object layoutData, BlameModel model, ViewPreferences preferences);

    /** Blames the file at rev (WC.ROOT: working tree), selects the position's line, scrolls line runAfterOpen to the top. */
    void openFile(Path file, WC rev, @Nullable TextPosition position, @Nullable Integer runAfterOpen);

    BlameModel getBlameView();

    ParentWindow getDataProvider();

    @Nullable
    ViewAction createLogAction(boolean fileLog);

    void update();

    void dispose();
}
