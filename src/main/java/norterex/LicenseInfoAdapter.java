package norterex;

/** The licence service's licence as a licence state. */
public final class LicenseInfoAdapter extends LicenseState {
    public LicenseInfoAdapter(LicenseInfo info) {
        super(info.licensee(), null);
    }
}
