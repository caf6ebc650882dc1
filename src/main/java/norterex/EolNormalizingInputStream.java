/*
 * Turns each CR and each CRLF in a byte stream into a single LF, one byte at a time through a
 * pushback stream.
 */
package norterex;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public final class EolNormalizingInputStream extends FilterInputStream {
   public EolNormalizingInputStream(InputStream in) {
      super(new PushbackInputStream(in));
   }

   @Override
   public int read() throws IOException {
      int b = in.read();
      if (b == '\r') {
         int next = in.read();
         if (next != '\n' && next != -1) {
            ((PushbackInputStream)in).unread(next);
         }
         return '\n';
      }
      return b;
   }

   @Override
   public int read(byte[] buffer, int offset, int length) throws IOException {
      int count = 0;
      while (count < length) {
         int b = read();
         if (b == -1) {
            // A bulk read ends early only at end of stream; it returns -1 only when no byte was
            // read.
            return count == 0 ? -1 : count;
         }
         buffer[offset + count++] = (byte)b;
      }
      return count;
   }
}
