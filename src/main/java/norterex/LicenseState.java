package norterex;

import java.time.LocalDate;

import org.jetbrains.annotations.Nullable;

/** The licence (holder) or evaluation (last day) Investigate runs under. */
public abstract class LicenseState {
    private final String license;
    private final LocalDate evaluation;

    protected LicenseState(@Nullable String license, @Nullable LocalDate evaluation) {
        this.license = license;
        this.evaluation = evaluation;
    }

    @Nullable
    public String getLicense() {
        return license;
    }

    @Nullable
    public LocalDate getEvaluation() {
        return evaluation;
    }

    /** Throws without a licence or an evaluation not ended. */
    public static void validate(LicenseState state) {
        LocalDate end = state.evaluation;
        if (state.license == null && (end == null || end.isBefore(LocalDate.now()))) {
            throw new IllegalStateException(end == null ? "Investigate needs a licence." : "The evaluation ended on " + end + ".");
        }
    }
}
