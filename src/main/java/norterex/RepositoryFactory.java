/*
 * Puts a folder at the front of the PATH entry of an environment map, so programs in it are found
 * first.
 */
package norterex;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

final class RepositoryFactory {
   static void extendEnvironment(Path folder, Map<String, String> environment) {
      String path = environment.get("PATH");
      // With no or an empty PATH, the folder alone becomes PATH; on Unix, /opt/bin with /usr/bin
      // gives /opt/bin:/usr/bin.
      environment.put("PATH", path != null && !path.isEmpty() ? folder + File.pathSeparator + path : folder.toString());
   }
}
