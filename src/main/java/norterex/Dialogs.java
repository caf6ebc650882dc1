package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Confirmations and error messages, each a modal dialog with its id.
 */
public final class Dialogs {
   /**
    * Asks; true on OK. The button label is named in the details.
    */
   public static boolean confirm(@NotNull MessageType type, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, @NotNull String button, boolean defaultToCancel, @NotNull Set<DialogOption> options, @NotNull UiContext context) {
      return new Message(id, title, message, details, null, context).open();
   }

   /**
    * Asks unless the user chose "Do not ask again" before (kept under dontAskKey); true on OK.
    */
   public static boolean confirmOptional(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String details, @NotNull String button, @NotNull SettingsStore preferences, @NotNull String dontAskKey, @NotNull UiContext context) {
      String key = "dontAsk." + dontAskKey;
      if (Boolean.parseBoolean(preferences.get(key, "false"))) {
         return true;
      }
      Message dialog = new Message(id, title, message, details, "Do not ask again", context);
      boolean ok = dialog.open();
      if (ok && dialog.checked) {
         preferences.set(key, "true");
      }
      return ok;
   }

   public static void showError(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, boolean modeless, @NotNull UiContext context, @NotNull DialogOption... options) {
      new Message(id, title, message, details != null ? details : "", null, context).open();
   }

   private static final class Message extends DialogBase {
      @Nullable
      private final String checkLabel;
      private Button checkBox;
      boolean checked;

      Message(String id, String title, String message, String details, @Nullable String checkLabel, UiContext context) {
         super(SWT.DIALOG_TRIM, id, message, details, context);
         this.checkLabel = checkLabel;
         setTitle(title);
      }

      @NotNull
      @Override
      protected Control createContent(@NotNull Composite parent) {
         if (checkLabel == null) {
            return new Label(parent, SWT.NONE);
         }
         checkBox = new Button(parent, SWT.CHECK);
         checkBox.setText(checkLabel);
         return checkBox;
      }

      @Override
      protected void okPressed() {
         checked = checkBox != null && checkBox.getSelection();
         super.okPressed();
      }
   }
}
