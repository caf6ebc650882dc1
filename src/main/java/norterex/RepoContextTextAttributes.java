package norterex;

/**
 * The text attributes of the files of a repository.
 */
final class RepoContextTextAttributes {
   final RepositoryRoot root;

   RepoContextTextAttributes(RepositoryRoot root) {
      this.root = root;
   }
}
