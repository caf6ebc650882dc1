/*
 * Gives Investigate windows fixed data and window keys and a registry mapping each window key to
 * its data map, from which the log button looks up the bound DataContext.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

/** An Investigate window's licence state, settings and the data its actions run on. */
public record DeepGitState(DeepGitContext context, LicenseState getLicenseState, ActionRegistry getActionRegistry) {
    public DeepGitState(DeepGitContext context, LicenseState licenseState) {
        // Each state built this way starts with an empty registry.
        this(context, licenseState, new ActionRegistry());
    }

    public SettingsStore getBlameSettings() {
        return context.settings();
    }

    public Display getDataServices() {
        return context.getUiServices();
    }

    public String getDataKey() {
        return "deepgit.data";
    }

    public String getWindowKey() {
        return "deepgit";
    }

    public static final class ActionRegistry {
        private final Map<String, Map<String, Object>> windows = new HashMap<>();

        public void bind(String windowKey, DataContext context, Map<String, Object> data) {
            // The context is stored in the caller's map under its own key, and that map replaces
            // any earlier map for the window.
            data.put(context.key(), context);
            windows.put(windowKey, data);
        }

        @Nullable
        public DataContext get(String windowKey, String dataKey) {
            // An unknown window or key gives null; the cast throws if another kind of value sits
            // under the key.
            return (DataContext)windows.getOrDefault(windowKey, Map.of()).get(dataKey);
        }
    }
}
