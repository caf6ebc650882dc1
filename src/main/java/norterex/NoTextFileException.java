/*
 * IOException that also stores its message as a reason, which getReason returns.
 */
package norterex;

import java.io.IOException;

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
