package norterex;

/**
 * Finds the merge tool for a file name.
 */
public final class FileTypeResolver {
   MergeToolConfig resolve(String fileName) {
      throw new UnsupportedOperationException();
   }

   boolean isRefreshEnabled() {
      throw new UnsupportedOperationException();
   }
}
