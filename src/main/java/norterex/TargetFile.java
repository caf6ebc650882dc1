package norterex;

import java.util.List;

/**
 * Holds a file's lines as given, without separators, for writing.
 */
public final class TargetFile {
   private final List<String> lines;

   public TargetFile(List<String> lines) {
      this.lines = lines;
   }

   public List<String> getLines() {
      return lines;
   }
}
