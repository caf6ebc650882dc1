package norterex;

import org.jetbrains.annotations.NotNull;

/** The licence service's licence as a licence state: licensed to its holder. */
public final class LicenseInfoAdapter extends LicenseState {
    public LicenseInfoAdapter(@NotNull LicenseInfo info) {
        super(info.licensee(), null);
    }
}
