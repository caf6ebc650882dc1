/*
 * Blame data for one line, wrapping the commit that the blame output names.
 */
package norterex;

public record BlameInfo(CommitInfo getCommit) {
}
