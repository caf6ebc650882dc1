package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The folder whose commands the tools shall find first (prepended to their PATH).
 */
public interface EnvironmentPathProvider {
   Path getPath();

   /**
    * The folder of the git executable the program runs (the first on PATH), null if there is none.
    */
   static Path findGitFolder() {
      for (String folder : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
         if (!folder.isEmpty() && Files.isExecutable(Path.of(folder, Platform.isWindows() ? "git.exe" : "git"))) {
            return Path.of(folder).toAbsolutePath();
         }
      }
      return null;
   }
}
