package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * The options of the compare windows, kept in the settings; compare.layout=vertical shows the
 * sides one above the other.
 */
public final class CompareOptions {
   @NotNull
   private final SettingsStore settings;

   public CompareOptions(@NotNull SettingsStore settings) {
      this.settings = settings;
   }

   @NotNull
   public SettingsStore getDialogPreferences() {
      return settings;
   }

   @NotNull
   public SettingsStore getViewOptions() {
      return settings;
   }

   @NotNull
   public SettingsStore getIndexEditorOptions() {
      return settings;
   }

   @NotNull
   public CompareOptions getWindowOptions() {
      return this;
   }

   /**
    * SWT.HORIZONTAL (side by side) or SWT.VERTICAL.
    */
   public int getLayout() {
      return "vertical".equals(settings.get("compare.layout", null)) ? SWT.VERTICAL : SWT.HORIZONTAL;
   }
}
