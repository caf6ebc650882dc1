/*
 * Opens a resizable child shell with a read-only text area and appends command lines, output and
 * errors to it. Each write goes through Display.asyncExec, so these methods may be called from
 * background threads, and a queued write is dropped if the window has closed by the time it runs.
 * The constructor creates and opens the shell, so it must run on the UI thread.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The window a tool's command, output and errors are shown in; closing it cancels the command.
 */
final class CommandOutputWindow implements CommandOutput, ParentWindow {
   private final Display display;
   private final Shell shell;
   private final Text text;

   CommandOutputWindow(Shell parent, String title) {
      display = parent.getDisplay();
      shell = new Shell(parent, SWT.SHELL_TRIM);
      shell.setText(title);
      shell.setLayout(new FillLayout());
      text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
      shell.setSize(700, 400);
      shell.open();
   }

   @Override
   public Shell getShell() {
      return shell;
   }

   @Override
   public void showExecutedCommand(Path workingDirectory, List commandLine) {
      // Words that contain a space are quoted, so [git, commit, -m, fix bug] shows as > git commit
      // -m "fix bug".
      List<String> words = ((List<String>)commandLine).stream().map(word -> word.contains(" ") ? "\"" + word + "\"" : word).toList();
      // The working directory is appended in parentheses only when it is non-null.
      append("> " + String.join(" ", words) + (workingDirectory != null ? "    (in " + workingDirectory + ")" : ""));
   }

   @Override
   public void appendOutput(String line) {
      append(line);
   }

   @Override
   public void appendError(String line) {
      // Error lines start with "! " so they stand apart from normal output.
      append("! " + line);
   }

   @Override
   public void setFailed() {
      display.asyncExec(() -> {
         if (!shell.isDisposed()) {
            // Appends " (failed)" to the title; a second call appends it again.
            shell.setText(shell.getText() + " (failed)");
         }
      });
   }

   private void append(String line) {
      display.asyncExec(() -> {
         if (!text.isDisposed()) {
            text.append(line + "\n");
         }
      });
   }
}
