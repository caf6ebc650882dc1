/*
 * Counts named uses in settings as decimal text under usage.<name>; recordStart and increment both
 * forward to recordUsage.
 */
package norterex;

public final class WindowTracker {
   private final SettingsStore settings;

   public WindowTracker(SettingsStore settings) {
      this.settings = settings;
   }

   // counts a use into the settings
   public void recordUsage(String use) {
      String key = "usage." + use;
      // An absent key reads as 0, so the first call stores 1; stored text that is not a number
      // throws NumberFormatException.
      settings.set(key, String.valueOf(Long.parseLong(settings.get(key, "0")) + 1));
   }

   public void recordStart() {
      recordUsage("starts");
   }

   public void increment(String use) {
      recordUsage(use);
   }
}
