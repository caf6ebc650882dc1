package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WorkingCopyUtils {
  /**
   * The location of the path below the root, or null if the two can't be related.
   */
  @Nullable
  public static WC locate(@NotNull Path root, @NotNull Path path) {
    try {
      String relative = root.toAbsolutePath().normalize().relativize(path.toAbsolutePath().normalize()).toString();
      return relative.isEmpty() ? WC.ROOT : new WC(relative.replace('\\', '/'));
    }
    catch (IllegalArgumentException e) {
      return null;
    }
  }

  @NotNull
  public static String displayNameOf(@NotNull WC wc) {
    return WC.ROOT.equals(wc) ? "." : wc.getRelativePath();
  }
}
