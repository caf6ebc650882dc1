/*
 * Writes one side's content to a target file and reports that content's info.
 */
package norterex;

import java.io.IOException;

public interface ContentWriter {
   ContentInfo getInfo();

   void write(TargetFile file, LineSeparatorWriter lineSeparators) throws IOException;
}
