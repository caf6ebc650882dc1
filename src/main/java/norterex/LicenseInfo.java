/*
 * Record of a licence type, an activation flag and an optional licensee; BUNDLED is the only type
 * for which isBundled is true.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public record LicenseInfo(Type getType, boolean isActivated, @Nullable String licensee) {
    public enum Type {
        NONE, BUNDLED;

        public boolean isBundled() {
            return this == BUNDLED;
        }
    }
}
