/*
 * Runs git as a child process in a given directory, with optional standard input, and returns its
 * standard output as bytes; run decodes these as UTF-8. Standard error is gathered in parallel and
 * becomes the message of a GitException when the exit code is non-zero.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs the git command line client.
 */
public final class GitEnvironment {
  @NotNull
  public String run(@NotNull Path workDir, @NotNull String... args) throws GitException {
    return new String(runBytes(workDir, null, args), StandardCharsets.UTF_8);
  }

  /**
   * Runs git with the given input (if any) and returns its output; a non-zero exit code throws
   * with git's error output as message.
   */
  @NotNull
  public byte[] runBytes(@NotNull Path workDir, @Nullable byte[] input, @NotNull String... args) throws GitException {
    List<String> command = new ArrayList<>();
    command.add("git");
    command.addAll(List.of(args));
    try {
      Process process = new ProcessBuilder(command).directory(workDir.toFile()).start();
      ByteArrayOutputStream errors = new ByteArrayOutputStream();
      // Standard error is drained on its own thread while this thread reads standard output, so
      // git cannot stall on a full error pipe.
      Thread errorReader = Thread.ofVirtual().start(() -> copy(process.getErrorStream(), errors));
      // Standard input is closed even when there is no input, so git sees its end and does not
      // wait for more.
      try (var in = process.getOutputStream()) {
        if (input != null) {
          in.write(input);
        }
      }
      byte[] output = process.getInputStream().readAllBytes();
      int exitCode = process.waitFor();
      // join makes sure all of standard error is collected before it is used as the message.
      errorReader.join();
      if (exitCode != 0) {
        throw new GitException(errors.toString(StandardCharsets.UTF_8).trim());
      }
      return output;
    } catch (IOException e) {
      throw new GitException("Could not run '" + String.join(" ", command) + "'.", e);
    } catch (InterruptedException e) {
      // The interrupt flag is restored before the exception replaces the InterruptedException.
      Thread.currentThread().interrupt();
      throw new GitException("Interrupted '" + String.join(" ", command) + "'.", e);
    }
  }

  private static void copy(InputStream in, ByteArrayOutputStream out) {
    try {
      // A read error on standard error is dropped; whatever was read so far stays in the message.
      in.transferTo(out);
    } catch (IOException ignored) {
    }
  }
}
