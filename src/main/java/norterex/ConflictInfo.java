package norterex;

import java.nio.file.Path;

/**
 * The files of a conflict: both sides, the result and the common base.
 */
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
