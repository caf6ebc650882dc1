package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * A folder to put in front of the PATH of the tools the program starts, if any.
 */
public interface EnvironmentPathProvider {
   @Nullable
   Path getPath();
}
