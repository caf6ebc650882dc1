/*
 * Adds a priority to opening and a name lookup for opened params. lockHolderNameOf asks the opener
 * stored in the params and gives null when that opener is not a LockingRepositoryOpener.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LockingRepositoryOpener extends RepositoryOpener {
  @NotNull
  CheckParams open(@NotNull Path workDir, int priority, @NotNull OpenOptions options);

  String getLockHolderName(@NotNull CheckParams params);

  @Nullable
  static String lockHolderNameOf(CheckParams params) {
    RepositoryOpener opener = params.getOpener();
    if (opener instanceof LockingRepositoryOpener lockingOpener) {
      return lockingOpener.getLockHolderName(params);
    }
    return null;
  }
}
