package norterex;

final class ComparePaneConfig {
   ComparePaneConfig(ReadOnlySaveHandler saveHandler, MergeFollowUp followUp, SettingsStore settings, String settingsId, CompareFileContext fileContext, SettingsStore viewOptions, RepoContextTextAttributes textAttributes, ExecutorProvider executorProvider, SettingsStore dialogPreferences) {
   }
}
