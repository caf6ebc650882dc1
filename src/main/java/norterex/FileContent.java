/*
 * Wraps a file path; each open returns a new stream from Files.newInputStream that the caller must
 * close, and toString gives the path.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FileContent {
  private final Path file;

  private FileContent(Path file) {
    this.file = file;
  }

  public static FileContent of(Path file) {
    return new FileContent(file);
  }

  InputStream open() throws IOException {
    return Files.newInputStream(file);
  }

  @Override
  public String toString() {
    return file.toString();
  }
}
