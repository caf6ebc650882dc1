package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of an Investigate window: its licence, settings and the data its actions run on. */
public final class DeepGitState {
    private final DeepGitContext context;
    private final LicenseState licenseState;
    private final ActionRegistry actionRegistry = new ActionRegistry();

    public DeepGitState(@NotNull DeepGitContext context, @NotNull LicenseState licenseState) {
        this.context = context;
        this.licenseState = licenseState;
    }

    @NotNull
    public LicenseState getLicenseState() {
        return licenseState;
    }

    @NotNull
    public SettingsStore getBlameSettings() {
        return context.settings();
    }

    @NotNull
    public Display getDataServices() {
        return context.getUiServices();
    }

    @NotNull
    public String getDataKey() {
        return "deepgit.data";
    }

    @NotNull
    public String getWindowKey() {
        return "deepgit";
    }

    @NotNull
    public ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    public static final class ActionRegistry {
        private final Map<String, Map<String, Object>> windows = new HashMap<>();

        public void bind(@NotNull String windowKey, @NotNull DataContext context, @NotNull Map<String, Object> data) {
            data.put(context.key(), context);
            windows.put(windowKey, data);
        }

        @Nullable
        public DataContext get(@NotNull String windowKey, @NotNull String dataKey) {
            return (DataContext)windows.getOrDefault(windowKey, Map.of()).get(dataKey);
        }
    }
}
