package norterex;

import org.jetbrains.annotations.Nullable;

/** A blame view item; no blame while not committed. */
public interface BlameItem {
    @Nullable
    BlameInfo getBlame();
}
