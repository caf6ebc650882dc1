/*
 * Unchecked exception for repository failures, made empty, from a message, or wrapping a cause.
 */
package norterex;

public class RepositoryException extends RuntimeException {
  public RepositoryException() {
  }

  public RepositoryException(String message) {
    super(message);
  }

  public RepositoryException(Throwable cause) {
    super(cause);
  }
}
