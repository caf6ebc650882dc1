package norterex;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogRunner {
   /**
    * Creates and opens the dialog; the dialog if it was closed by OK, else null.
    */
   @Nullable
   public static <T extends DialogBase> T open(@NotNull Supplier<T> factory) {
      T dialog = factory.get();
      return dialog.open() ? dialog : null;
   }
}
