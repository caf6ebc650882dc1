/*
 * One commit as the blame output describes it: its id, author, author time, summary and log
 * target.
 */
package norterex;

import java.time.Instant;

public record CommitInfo(String id, String author, Instant time, String summary, LogTarget getLogTarget) {
}
