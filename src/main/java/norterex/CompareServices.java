/*
 * Bundles the settings store, the compare settings and the repository root that compare code
 * needs, so they travel as one value; all three are fixed at construction.
 */
package norterex;

public final class CompareServices {
   private final SettingsStore settingsStore;
   private final CompareSettings compareConfiguration;
   private final RepositoryRoot repoContext;

   public CompareServices(SettingsStore settingsStore, CompareSettings compareConfiguration, RepositoryRoot repoContext) {
      this.settingsStore = settingsStore;
      this.compareConfiguration = compareConfiguration;
      this.repoContext = repoContext;
   }

   public SettingsStore getSettingsStore() {
      return settingsStore;
   }

   public CompareSettings getCompareConfiguration() {
      return compareConfiguration;
   }

   public RepositoryRoot getRepoContext() {
      return repoContext;
   }
}
