/*
 * Runs an external command to completion. Callers configure it through the setters and then call
 * run, which builds a ProcessBuilder with the command line, an optional working directory and
 * environment changes, and starts it. The optional monitor then watches the process, and three
 * tasks on the executor handle standard output, error output and input at the same time. run waits
 * for the exit code, then for all three handlers, and only then reports a cancellation as a
 * ProcessException. By default each stream is drained and closed.
 */
package norterex;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Runs a command to its end, its output, error output and input given to handlers on the executor.
 */
final class ProcessRunner {
   private final List<String> commandLine;
   private final Executor executor;
   private Path directory;
   /**
    * Receives the builder's environment map, which starts as a copy of this process's environment,
    * so changes affect only the child.
    */
   private Consumer<Map> environmentModifier = environment -> {};
   /**
    * Draining by default keeps the child from blocking on a full output pipe when no handler is
    * set.
    */
   private Consumer<InputStream> outputHandler = ProcessRunner::drain;
   private Consumer<InputStream> errorHandler = ProcessRunner::drain;
   /**
    * For the input stream, drain only closes it, because the transfer applies only to
    * InputStreams.
    */
   private Consumer<OutputStream> inputHandler = ProcessRunner::drain;
   /**
    * Without a monitor, the run cannot be cancelled and only interruption ends it early.
    */
   private ProcessMonitor monitor;

   ProcessRunner(List commandLine, Executor executor) {
      this.commandLine = commandLine;
      this.executor = executor;
   }

   void setWorkingDirectory(Path directory) {
      this.directory = directory;
   }

   void setEnvironmentModifier(Consumer<Map> modifier) {
      this.environmentModifier = modifier;
   }

   void setOutputHandler(Consumer<InputStream> handler) {
      this.outputHandler = handler;
   }

   void setErrorHandler(Consumer<InputStream> handler) {
      this.errorHandler = handler;
   }

   void setInputHandler(Consumer<OutputStream> handler) {
      this.inputHandler = handler;
   }

   void setMonitor(ProcessMonitor monitor) {
      this.monitor = monitor;
   }

   /**
    * @return the command's exit code
    * @throws FileNotFoundException if the command could not be started
    * @throws ProcessException if the run was cancelled or interrupted
    */
   int run() throws IOException, ProcessException {
      ProcessBuilder builder = new ProcessBuilder(commandLine);
      if (directory != null) {
         builder.directory(directory.toFile());
      }
      // Must run before start, because the environment is read when the process starts.
      environmentModifier.accept(builder.environment());
      // Start failures arrive as FileNotFoundException.
      Process process = start(builder);
      if (monitor != null) {
         monitor.watch(process);
      }
      CompletableFuture<Void> streams = CompletableFuture.allOf(
         CompletableFuture.runAsync(() -> outputHandler.accept(process.getInputStream()), executor),
         CompletableFuture.runAsync(() -> errorHandler.accept(process.getErrorStream()), executor),
         CompletableFuture.runAsync(() -> inputHandler.accept(process.getOutputStream()), executor)
      );
      try {
         // After the exit code is captured, join waits until the handlers have read everything
         // left. join throws a CompletionException if a handler throws.
         int exitCode = process.waitFor();
         streams.join();
         // A destroyed process usually exits with a nonzero code, and this check turns that code
         // into an exception.
         if (monitor != null && monitor.isCancelled()) {
            throw new ProcessException("'" + commandLine.getFirst() + "' has been cancelled.");
         }
         return exitCode;
      } catch (InterruptedException e) {
         // The child is destroyed and the interrupt flag restored before throwing; the stream
         // tasks are not joined on this path.
         process.destroy();
         Thread.currentThread().interrupt();
         throw new ProcessException("'" + commandLine.getFirst() + "' has been interrupted.");
      }
   }

   static Process start(ProcessBuilder builder) throws FileNotFoundException {
      try {
         return builder.start();
      } catch (IOException e) {
         // Any IOException from start, such as a missing executable, becomes a
         // FileNotFoundException with the original as its cause. The cast is needed because
         // initCause returns Throwable.
         throw (FileNotFoundException)new FileNotFoundException(e.getMessage()).initCause(e);
      }
   }

   private static void drain(AutoCloseable stream) {
      // try-with-resources on the parameter closes the stream even when nothing is read from it.
      try (stream) {
         if (stream instanceof InputStream input) {
            input.transferTo(OutputStream.nullOutputStream());
         }
      } catch (Exception ignored) {
      }
   }
}
