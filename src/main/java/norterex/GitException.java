/*
 * Checked exception for a git command that could not start, was interrupted or failed.
 */
package norterex;

public class GitException extends Exception {
  public GitException(String message) {
    super(message);
  }

  public GitException(String message, Throwable cause) {
    super(message, cause);
  }
}
