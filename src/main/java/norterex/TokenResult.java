package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds one ConfigEntry, read through its accessor named getToken.
 */
record TokenResult(@NotNull ConfigEntry getToken) {
}
