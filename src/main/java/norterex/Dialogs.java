/*
 * Opens message dialogs built on DialogBase: a confirm with optionally hidden details and a
 * warning icon, a confirm that a remembered "Do not ask again" choice can skip, and an error
 * message. All three use one private Message dialog whose content is, checked in this order, a
 * button revealing further information, an empty label when there is no check label, or a
 * checkbox; the checkbox state is read when OK is pressed.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class Dialogs {
   public static boolean confirm(MessageType type, String id, String title, String message, String details, String button, boolean defaultToCancel, Set<DialogOption> options, UiContext context) {
      // with further information the details stay hidden until asked for
      boolean furtherInformation = options.contains(DialogOption.dialogFutherInformation);
      // The fields are set before open, since createContent reads them while the dialog is being
      // built.
      Message dialog = new Message(id, title, message, furtherInformation ? "" : details, null, context);
      dialog.furtherInformation = furtherInformation ? details : null;
      dialog.warning = type == MessageType.WARNING;
      dialog.setOkLabel(button);
      return dialog.open();
   }

   public static boolean confirmOptional(String id, String title, String message, String details, String button, SettingsStore preferences, String dontAskKey, UiContext context) {
      String key = "dontAsk." + dontAskKey;
      // A stored "true" under dontAsk.<key>, e.g. dontAsk.push for "push", skips the dialog and
      // counts as confirmed.
      if (Boolean.parseBoolean(preferences.get(key, "false"))) {
         return true;
      }
      Message dialog = new Message(id, title, message, details, "Do not ask again", context);
      dialog.setOkLabel(button);
      boolean ok = dialog.open();
      // The choice is remembered only when confirmed; ticking the box and then cancelling stores
      // nothing.
      if (ok && dialog.checked) {
         preferences.set(key, "true");
      }
      return ok;
   }

   // may be called from any thread: the dialog opens on the UI thread
   public static void showError(String id, String title, String message, String details, boolean modeless, UiContext context, DialogOption... options) {
      // Off the UI thread the call re-posts itself to the display thread and returns at once, so
      // callers never wait for the dialog.
      if (context.getDisplay().getThread() != Thread.currentThread()) {
         context.getDisplay().asyncExec(() -> showError(id, title, message, details, modeless, context, options));
         return;
      }
      // Null details are shown as blank text.
      new Message(id, title, message, details != null ? details : "", null, context).open();
   }

   private static final class Message extends DialogBase {
      private final String checkLabel;
      private Button checkBox;
      boolean checked;
      String furtherInformation;
      boolean warning;

      Message(String id, String title, String message, String details, String checkLabel, UiContext context) {
         super(SWT.DIALOG_TRIM, id, message, details, context);
         this.checkLabel = checkLabel;
         setTitle(title);
      }

      @Override
      protected Control createContent(Composite parent) {
         if (warning) {
            parent.getShell().setImage(parent.getDisplay().getSystemImage(SWT.ICON_WARNING));
         }
         if (furtherInformation != null) {
            Composite box = new Composite(parent, SWT.NONE);
            box.setLayout(new GridLayout(1, false));
            Button more = new Button(box, SWT.PUSH);
            more.setText("Further Information");
            // On the first click the text label is added and the button removed, and the shell is
            // repacked to fit the text.
            more.addListener(SWT.Selection, e -> {
               new Label(box, SWT.WRAP).setText(furtherInformation);
               more.dispose();
               parent.getShell().pack();
            });
            return box;
         }
         if (checkLabel == null) {
            return new Label(parent, SWT.NONE);
         }
         checkBox = new Button(parent, SWT.CHECK);
         checkBox.setText(checkLabel);
         return checkBox;
      }

      @Override
      protected void okPressed() {
         // Read here because closing the shell disposes the checkbox, and checked is read after
         // open returns.
         checked = checkBox != null && checkBox.getSelection();
         super.okPressed();
      }
   }
}
