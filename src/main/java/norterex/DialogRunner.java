package norterex;

import java.util.function.Supplier;

public final class DialogRunner {
   public static <T extends DialogBase> T open(Supplier<T> factory) {
      T dialog = factory.get();
      return dialog.open() ? dialog : null;
   }
}
