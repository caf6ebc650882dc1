/*
 * Immutable configuration for a compare pane: the handler that saves an edited side, the follow-up
 * to run after a merge, and the id under which the pane's settings are stored.
 */
package norterex;

final class ComparePaneConfig {
   private final ReadOnlySaveHandler saveHandler;
   private final MergeFollowUp followUp;
   private final String settingsId;

   ComparePaneConfig(ReadOnlySaveHandler saveHandler, MergeFollowUp followUp, SettingsStore settings, String settingsId, CompareFileContext fileContext, SettingsStore viewOptions, RepoContextTextAttributes textAttributes, ExecutorProvider executorProvider, SettingsStore dialogPreferences) {
      this.saveHandler = saveHandler;
      this.followUp = followUp;
      this.settingsId = settingsId;
   }

   ReadOnlySaveHandler getSaveHandler() {
      return saveHandler;
   }

   MergeFollowUp getFollowUp() {
      return followUp;
   }

   String getSettingsId() {
      return settingsId;
   }
}
