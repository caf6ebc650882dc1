/*
 * Runs git log for a target revision, optionally narrowed to one file with renames followed. It
 * shows the output in a new resizable, read-only, scrollable text window titled with the action's
 * text. If git fails, the window opens anyway and shows the error message instead.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class OpenLogAction extends ViewAction {
    private final DeepGitView view;
    private final boolean fileLog;
    private final LogTarget target;

    public OpenLogAction(DeepGitView view, String text, boolean fileLog, LogTarget target) {
        super(text);
        this.view = view;
        this.fileLog = fileLog;
        this.target = target;
    }

    @Override
    public void run(DataContext context) {
        // Each line holds the short hash, the date in YYYY-MM-DD form, the author name and the
        // subject.
        List<String> args = new ArrayList<>(List.of("log", "--format=%h %ad %an  %s", "--date=short", target.revision()));
        if (fileLog) {
            // The "--" keeps the path from being read as a revision, and --follow works on exactly
            // this one path.
            args.addAll(List.of("--follow", "--", target.file().getRelativePath()));
        }
        String log;
        try {
            log = view.context.git().run(target.root().getPath(), args.toArray(String[]::new));
        } catch (GitException e) {
            // The failure is shown in the same window rather than thrown.
            log = e.getMessage();
        }
        Shell shell = new Shell(context.uiContext().getShell(), SWT.SHELL_TRIM);
        shell.setText(getText());
        shell.setLayout(new FillLayout());
        new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL).setText(log);
        shell.open();
    }
}
