/*
 * GitException whose message quotes the working-copy entry's string form and keeps the underlying
 * cause.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class PathResolveException extends GitException {
  public PathResolveException(@NotNull WC wc, @NotNull Throwable cause) {
    super("Could not resolve '" + wc + "'.", cause);
  }
}
