package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names the token entry a model uses.
 */
record ModelRef(@NotNull String name) {
}
