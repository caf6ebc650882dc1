/*
 * Resolves a working-copy entry against a root, turning an IOException into a PathResolveException
 * that keeps the cause.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

final class PathBuilder {
  @NotNull
  static Path join(@NotNull Path root, @NotNull WC wc) throws GitException {
    try {
      return WC.resolvePath(root, wc);
    }
    catch (IOException e) {
      throw new PathResolveException(wc, e);
    }
  }
}
