/*
 * Minimal text access: getText may return null, and setText requires non-null text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextHolder {
    @Nullable
    String getText();

    void setText(@NotNull String text);
}
