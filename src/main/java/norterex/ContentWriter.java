package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Saves the edited text of a compare side.
 */
public interface ContentWriter {
   ContentInfo getInfo();

   void write(@NotNull TargetFile file, @NotNull LineSeparatorWriter lineSeparators) throws IOException;
}
