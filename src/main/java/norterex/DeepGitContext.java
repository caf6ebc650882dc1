/*
 * Bundles the display, window manager, settings, executor, preferences, trackers, licence services
 * and git environment shared by Investigate windows.
 */
package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;

public record DeepGitContext(Display getUiServices, WindowManager getWindowManager, SettingsStore settings, Executor getExecutor,
        ViewPreferences getPreferences, WindowTracker getUsageTracker, WindowTracker getStatistics, LicenseService getLicenseService,
        LicenseService getLicenseStorage, GitEnvironment git) {
}
