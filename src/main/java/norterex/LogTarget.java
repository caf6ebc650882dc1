package norterex;

/** The log to show from a commit: the repository, the commit and the file it had there. */
public record LogTarget(RepositoryRoot root, String revision, WC file) {
}
