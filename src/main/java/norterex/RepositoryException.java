package norterex;

public class RepositoryException extends RuntimeException {
  public RepositoryException() {
  }

  public RepositoryException(Throwable cause) {
    super(cause);
  }
}
