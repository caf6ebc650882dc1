package norterex;

/** Where a line of a blamed file comes from. */
public record BlameInfo(CommitInfo getCommit) {
}
