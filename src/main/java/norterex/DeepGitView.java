/*
 * Builds a window around a blame view, but only after a license or an evaluation has been found.
 * create resolves the license state, builds the shared DeepGitState and constructs the view. The
 * constructor wires up the content, the BlameModel and a listener on blame-position changes.
 * createContent then builds the controls and the DeepGitPanelUi, which the shell hooks and
 * onDispose rely on. Each activation revalidates the license, refreshes the content and binds the
 * window's actions.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeepGitView extends AbstractWindow {
    /**
     * Created in the constructor as a DeepGitViewContent; it supplies the blame view, the data
     * provider and the log actions.
     */
    final BlameViewContent content;

    private final BlameModel blameModel;
    final DeepGitContext context;
    private final DeepGitState state;
    /**
     * Set only in createContent, so bindShell, createShellContent and onDispose need createContent
     * to have run first.
     */
    private DeepGitPanelUi panelUi;

    /**
     * Returns null when the resolved state has neither a license nor an evaluation, so callers
     * must be able to handle a missing window.
     */
    @Nullable
    public static DeepGitView create(@NotNull DeepGitContext context, @NotNull ParentWindow parentWindow) {
        LicenseState licenseState = resolveState(context, parentWindow);
        if (licenseState.getLicense() == null && licenseState.getEvaluation() == null) {
            return null;
        }

        DeepGitState state = new DeepGitState(context, licenseState);
        return new DeepGitView(context, state);
    }

    /**
     * Loads the stored state under fixed license and evaluation keys, with a UiContext built from
     * the UI services and the parent window.
     */
    @NotNull
    public static StoredLicenseState createLicense(@NotNull DeepGitContext context, @NotNull ParentWindow parentWindow) {
        StoredLicenseState license = StoredLicenseState.load(context.getLicenseStorage(), "deepgit-license", "deepgit-evaluation", new UiContext(context.getUiServices(), parentWindow));
        return license;
    }

    private DeepGitView(@NotNull DeepGitContext context, @NotNull DeepGitState state) {
        super(context.getWindowManager(), "deepgit");

        this.context = context;
        this.state = state;

        // Content must exist before the listener registration below reaches its blame view.
        content = new DeepGitViewContent(this, state, null, this.getParentWindow(), context);
        blameModel = new BlameModel(state.getBlameSettings());
        initialize();

        // Each blame-position-changed event reruns refreshBlame; the direct call after this fills
        // the log action once at start-up.
        content.getBlameView().getListeners().add(set -> {
            refreshBlame();
        }, new String[]{"blame-position-changed"});

        refreshBlame();

        // Usage and the window.investigate counter are recorded once for each constructed view.
        context.getUsageTracker().recordStart();
        context.getStatistics().increment("window.investigate");
    }

    @Override
    protected void bindShell(@NotNull Shell shell) {
        panelUi.attach(this);
    }

    @Nullable
    @Override
    protected Control createShellContent(@NotNull Shell shell) {
        return panelUi.createShellControl(shell);
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        // The license check and the content update are scheduled through UiRunner for this window,
        // while the action binding below happens at once.
        UiRunner.schedule(() -> {
            LicenseState.validate(state.getLicenseState());
            content.update();
        }, this);

        UiContext uiContext = new UiContext(this.state.getDataServices(), this.content.getDataProvider());
        DataContext dataContext = new DataContext(this.state.getDataKey(), uiContext);
        // Binds the action registry under this window's key to a data context over the content's
        // data provider, with an empty map.
        this.state.getActionRegistry().bind(this.state.getWindowKey(), dataContext, new HashMap<>());
    }

    @Override
    protected final void onDispose() {
        // Listeners are removed before the content and the panel are disposed, and the base class
        // is disposed last.
        panelUi.unregisterListeners();
        content.dispose();
        panelUi.dispose();

        super.onDispose();
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        ViewPreferences preferences = context.getPreferences();
        Composite composite = content.createControl(parent, null, blameModel, preferences);
        panelUi = new DeepGitPanelUi(blameModel, preferences, this, content, state, context);
        panelUi.initialize();

        return composite;
    }

    public void openFile(@NotNull Path file, @NotNull WC rev, @Nullable TextPosition position, @Nullable Integer runAfterOpen) {
        // Opening is handed to the context's executor, so it may finish after this method returns.
        this.context.getExecutor().execute( () -> {
            content.openFile(file, rev, position, runAfterOpen);
        });
    }

    @Nullable
    public RepositoryLocationImpl getBlamePosition() {
        // Null when the blame view has no selection; otherwise the result holds the selected
        // line's file and line number.
        BlamePosition blamePosition = content.getBlameView().getSelectedPosition();
        if (blamePosition == null) {
            return null;
        }
        BlameLine line = blamePosition.getLine();
        return new RepositoryLocationImpl(line.getFile(), line.getLineNumber());
    }

    private void refreshBlame() {
        // Rebuilds the log action from the content; this runs at construction and on every
        // blame-position change.
        ViewAction result = content.createLogAction(true);
        applyLogAction(result);
    }

    @Nullable
    ViewAction createOpenLogAction(@NotNull List<BlameItem> commitList, boolean isSelectedFilesLog) {
        // Only a single-item list can produce an action; more or fewer items, or a missing blame,
        // commit or log target, give null. The flag selects the file-log or repository-log title.
        BlameItem commit = commitList.size() == 1 ? commitList.getFirst() : null;
        if (commit == null) {
            return null;
        }
        BlameInfo blame = commit.getBlame();
        CommitInfo commitInfo = blame != null ? blame.getCommit() : null;
        LogTarget logRepo = commitInfo != null ? commitInfo.getLogTarget() : null;
        if (logRepo == null) {
            return null;
        }

        return new OpenLogAction(this, isSelectedFilesLog ? "Open File Log" : "Open Repository Log", isSelectedFilesLog, logRepo);
    }

    /**
     * A bundled or activated license becomes a FixedLicenseState without reading license storage.
     */
    @NotNull
    private static LicenseState resolveState(@NotNull DeepGitContext context, @NotNull ParentWindow parentWindow) {
        LicenseInfo licenseInfo = context.getLicenseService().getLicenseInfo();
        // Without a bundled or activated license, fall back to the stored license files.
        if (licenseInfo.getType().isBundled() || licenseInfo.isActivated()) {
            FixedLicenseState license = FixedLicenseState.of(new LicenseInfoAdapter(licenseInfo));
            return license;
        }

        return createLicense(context, parentWindow);
    }
}
