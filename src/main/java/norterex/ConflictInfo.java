package norterex;

import java.nio.file.Path;

public interface ConflictInfo {
   Path getLeftFile();

   String getLeftTitle();

   Path getRightFile();

   String getRightTitle();

   Path getResultFile();

   String getResultTitle();

   Path getBaseFile();

   RepositoryLocation getFile();
}
