package norterex;

import org.jetbrains.annotations.Nullable;

/** A blamed line; its location is its file's: getFile() the repository, getLineNumber() the path. */
public record BlameLine(RepositoryRoot getFile, WC getLineNumber, int number, String text, @Nullable BlameInfo getBlame) implements BlameItem {
}
