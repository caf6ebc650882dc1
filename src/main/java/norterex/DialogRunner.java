package norterex;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Display;

public final class DialogRunner {
   public static <T extends DialogBase> T open(Supplier<T> factory) {
      T dialog = factory.get();
      return dialog.open() ? dialog : null;
   }

   /**
    * Asks on the UI thread, also when called from another, and waits: true if the first answer
    * was chosen and confirmed.
    */
   public static boolean confirm(Supplier<QuestionDialog> factory) {
      boolean[] yes = new boolean[1];
      Display.getDefault().syncExec(() -> factory.get().show(answer -> yes[0] = answer));
      return yes[0];
   }
}
