/*
 * Declares a factory for a file's TextFileSupport, with attribute and textconv switches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface TextFileSupportProvider {

  @NotNull TextFileSupport createTextFileSupport(@NotNull RepositoryLocation file, boolean useAttributes, boolean textconv);

}
