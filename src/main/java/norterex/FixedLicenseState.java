package norterex;

import org.jetbrains.annotations.NotNull;

/** A licence state taken once. */
public final class FixedLicenseState extends LicenseState {
    private FixedLicenseState(@NotNull LicenseState state) {
        super(state.getLicense(), state.getEvaluation());
    }

    @NotNull
    public static FixedLicenseState of(@NotNull LicenseState state) {
        return new FixedLicenseState(state);
    }
}
