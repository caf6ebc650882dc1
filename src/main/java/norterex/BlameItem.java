package norterex;

import org.jetbrains.annotations.Nullable;

/** An item of the blame view; its blame is null while it is not committed yet. */
public interface BlameItem {
    @Nullable
    BlameInfo getBlame();
}
