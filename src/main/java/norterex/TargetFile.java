package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The lines to save, without line separators.
 */
public final class TargetFile {
   private final List<String> lines;

   public TargetFile(@NotNull List<String> lines) {
      this.lines = lines;
   }

   @NotNull
   public List<String> getLines() {
      return lines;
   }
}
