/*
 * Carries a name that RepositoryConfig.findEntry matches against entry names, ignoring case.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

record ModelRef(@NotNull String name) {
}
