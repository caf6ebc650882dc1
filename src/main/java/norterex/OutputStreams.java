/*
 * Supplies the three stream handlers for a command run. Output and error lines go to appendOutput
 * and appendError, and the command's input is closed right away.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.function.Consumer;

/**
 * Passes a command's output and error output line by line to its CommandOutput; the command gets no input.
 */
final class OutputStreams {
   private final CommandOutput output;

   OutputStreams(CommandOutput output) {
      this.output = output;
   }

   Consumer<InputStream> getOutputHandler() {
      return stream -> readLines(stream, output::appendOutput);
   }

   Consumer<InputStream> getErrorHandler() {
      return stream -> readLines(stream, output::appendError);
   }

   Consumer<OutputStream> getInputHandler() {
      return stream -> {
         try {
            // Closing input at once signals end of input, so a command that reads from it does not
            // wait.
            stream.close();
         } catch (IOException ignored) {
         }
      };
   }

   private static void readLines(InputStream stream, Consumer<String> consumer) {
      // Decodes with the platform default charset, and the reader closes the stream when done.
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
         reader.lines().forEach(consumer);
      } catch (IOException | RuntimeException e) {
         // A read failure becomes one extra line in the same sink; that line is the exception
         // message, which may be null.
         consumer.accept(e.getMessage());
      }
   }
}
