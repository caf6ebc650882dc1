/*
 * Copies a LicenseState's license and evaluation into a new instance, which only of creates.
 */
package norterex;

public final class FixedLicenseState extends LicenseState {
    private FixedLicenseState(LicenseState state) {
        super(state.getLicense(), state.getEvaluation());
    }

    public static FixedLicenseState of(LicenseState state) {
        return new FixedLicenseState(state);
    }
}
