package norterex;

import java.io.IOException;
import java.nio.file.Path;

final class MergeModelFactory {
   static Pair createModel(MergeInput input, boolean withResult) throws IOException {
      throw new UnsupportedOperationException();
   }

   static Pair createBaseModel(MergeInput input, boolean withResult, Path baseFile, TextFileSupport baseSupport) throws IOException {
      throw new UnsupportedOperationException();
   }
}
