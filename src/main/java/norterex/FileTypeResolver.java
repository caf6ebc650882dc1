package norterex;

public final class FileTypeResolver {
   MergeToolConfig resolve(String fileName) {
      throw new UnsupportedOperationException();
   }

   boolean isRefreshEnabled() {
      throw new UnsupportedOperationException();
   }
}
