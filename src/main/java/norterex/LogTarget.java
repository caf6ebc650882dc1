/*
 * Groups a repository root, a revision and a WC value named file; nothing is checked.
 */
package norterex;

public record LogTarget(RepositoryRoot root, String revision, WC file) {
}
