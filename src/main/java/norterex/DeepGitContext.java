package norterex;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;

public record DeepGitContext(Display getUiServices, WindowManager getWindowManager, SettingsStore settings, Executor getExecutor,
        ViewPreferences getPreferences, Usage getUsageTracker, Usage getStatistics, LicenseService getLicenseService,
        LicenseService getLicenseStorage, GitEnvironment git) {
    public record Usage(SettingsStore settings) {
        public void recordStart() {
            increment("starts");
        }

        public void increment(String key) {
            settings.set("statistics." + key, String.valueOf(Long.parseLong(settings.get("statistics." + key, "0")) + 1));
        }
    }
}
