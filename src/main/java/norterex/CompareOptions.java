/*
 * Wraps a single settings store and returns it for dialog, view and index editor options alike.
 * getLayout maps "compare.layout" set to "vertical" to SWT.VERTICAL, and any other or missing
 * value to SWT.HORIZONTAL.
 */
package norterex;

import org.eclipse.swt.SWT;

public final class CompareOptions {
   private final SettingsStore settings;

   public CompareOptions(SettingsStore settings) {
      this.settings = settings;
   }

   public SettingsStore getDialogPreferences() {
      return settings;
   }

   public SettingsStore getViewOptions() {
      return settings;
   }

   public SettingsStore getIndexEditorOptions() {
      return settings;
   }

   public CompareOptions getWindowOptions() {
      return this;
   }

   public int getLayout() {
      return "vertical".equals(settings.get("compare.layout", null)) ? SWT.VERTICAL : SWT.HORIZONTAL;
   }
}
