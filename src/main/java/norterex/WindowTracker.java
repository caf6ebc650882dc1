package norterex;

public final class WindowTracker {
   private final SettingsStore settings;

   public WindowTracker(SettingsStore settings) {
      this.settings = settings;
   }

   public void recordUsage(String window) {
      String key = "usage." + window;
      settings.set(key, String.valueOf(Integer.parseInt(settings.get(key, "0")) + 1));
   }
}
