package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Shows the log from a commit, of its file or of the repository, in a window. */
public final class OpenLogAction extends ViewAction {
    private final DeepGitView view;
    private final boolean fileLog;
    private final LogTarget target;

    public OpenLogAction(@NotNull DeepGitView view, @NotNull String text, boolean fileLog, @NotNull LogTarget target) {
        super(text);
        this.view = view;
        this.fileLog = fileLog;
        this.target = target;
    }

    @Override
    public void run(@NotNull DataContext context) {
        List<String> args = new ArrayList<>(List.of("log", "--format=%h %ad %an  %s", "--date=short", target.revision()));
        if (fileLog) {
            args.addAll(List.of("--follow", "--", target.file().getRelativePath()));
        }
        String log;
        try {
            log = view.context.git().run(target.root().getPath(), args.toArray(String[]::new));
        } catch (GitException e) {
            log = e.getMessage();
        }
        Shell shell = new Shell(context.uiContext().getShell(), SWT.SHELL_TRIM);
        shell.setText(getText() + " - " + (fileLog ? target.file() : target.root().getPath()));
        shell.setLayout(new FillLayout());
        new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL).setText(log);
        view.context.getWindowManager().register(shell, "deepgit-log");
        shell.open();
    }
}
