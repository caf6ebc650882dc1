package norterex;

/**
 * What a pane of the merge window saves with and reads from.
 */
final class ComparePaneConfig {
   ComparePaneConfig(ReadOnlySaveHandler saveHandler, MergeFollowUp followUp, SettingsStore settings, String settingsId, CompareFileContext fileContext, SettingsStore viewOptions, RepoContextTextAttributes textAttributes, ExecutorProvider executorProvider, SettingsStore dialogPreferences) {
   }
}
