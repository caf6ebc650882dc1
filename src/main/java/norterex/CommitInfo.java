package norterex;

import java.time.Instant;

/** A commit as `git blame --porcelain` tells it, with the log to show from it. */
public record CommitInfo(String id, String author, Instant time, String summary, LogTarget getLogTarget) {
}
