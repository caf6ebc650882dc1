package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the licence service: it always refuses (no bundled licence, none activated).
 */
public final class LicenseService {
    @NotNull
    public LicenseInfo getLicenseInfo() {
        return new LicenseInfo(LicenseInfo.Type.NONE, false, null);
    }
}
