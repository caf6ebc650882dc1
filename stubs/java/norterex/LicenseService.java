package norterex;

/**
 * Stand-in for the licence service: it always refuses (no bundled licence, none activated, none stored).
 */
public final class LicenseService {
    public LicenseInfo getLicenseInfo() {
        return new LicenseInfo(LicenseInfo.Type.NONE, false, null);
    }

    /** The stored licence or evaluation of that name: the stand-in stores none. */
    public String getStored(String name) {
        return null;
    }
}
