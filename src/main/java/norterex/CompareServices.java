package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings, compare configuration and repository the compare service works with.
 */
public final class CompareServices {
   @NotNull
   private final SettingsStore settingsStore;
   @NotNull
   private final CompareSettings compareConfiguration;
   @NotNull
   private final RepositoryRoot repoContext;

   public CompareServices(@NotNull SettingsStore settingsStore, @NotNull CompareSettings compareConfiguration, @NotNull RepositoryRoot repoContext) {
      this.settingsStore = settingsStore;
      this.compareConfiguration = compareConfiguration;
      this.repoContext = repoContext;
   }

   @NotNull
   public SettingsStore getSettingsStore() {
      return settingsStore;
   }

   @NotNull
   public CompareSettings getCompareConfiguration() {
      return compareConfiguration;
   }

   @NotNull
   public RepositoryRoot getRepoContext() {
      return repoContext;
   }
}
