package norterex;

import java.nio.file.Path;

public interface EnvironmentPathProvider {
   Path getPath();
}
