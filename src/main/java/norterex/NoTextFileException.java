package norterex;

import java.io.IOException;

/**
 * Thrown for a file that seems to be no text file; the reason tells why.
 */
public final class NoTextFileException extends IOException {
   private final String reason;

   public NoTextFileException(String reason) {
      super(reason);
      this.reason = reason;
   }

   public String getReason() {
      return reason;
   }
}
