/*
 * Immutable holder of a single repository root.
 */
package norterex;

final class RepoContextTextAttributes {
   final RepositoryRoot root;

   RepoContextTextAttributes(RepositoryRoot root) {
      this.root = root;
   }
}
