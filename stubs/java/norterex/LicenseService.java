package norterex;

/**
 * Stand-in for the licence service: it always refuses (no bundled licence, none activated).
 */
public final class LicenseService {
    public LicenseInfo getLicenseInfo() {
        return new LicenseInfo(LicenseInfo.Type.NONE, false, null);
    }
}
