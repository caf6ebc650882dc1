package norterex;

import org.jetbrains.annotations.Nullable;

/** What the licence service knows of the licence: its type, whether it is activated, its holder. */
public record LicenseInfo(Type getType, boolean isActivated, @Nullable String licensee) {
    public enum Type {
        NONE, BUNDLED;

        public boolean isBundled() {
            return this == BUNDLED;
        }
    }
}
