/*
 * Snapshot of a commit message, its files and a caret offset.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record CommitState(@NotNull String getMessage, @NotNull List<WC> getFiles, int getCaret) {
}
