package norterex;

import org.jetbrains.annotations.Nullable;

/** A line of a blamed file: number (1-based), text and blame. Its location, as a repository location holds it, is the file's: getFile() is the repository, getLineNumber() the file's path (a location names a file, not a line). */
public record BlameLine(RepositoryRoot getFile, WC getLineNumber, int number, String text, @Nullable BlameInfo getBlame) implements BlameItem {
}
