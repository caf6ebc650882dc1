package norterex;

import java.time.LocalDate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The licence (its holder) or the evaluation (its last day) Investigate runs under. */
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

    /** Throws unless there is a licence or an evaluation that has not ended. */
    public static void validate(@NotNull LicenseState state) {
        LocalDate end = state.evaluation;
        if (state.license == null && (end == null || end.isBefore(LocalDate.now()))) {
            throw new IllegalStateException(end == null ? "Investigate needs a licence." : "The evaluation of Investigate ended on " + end + ".");
        }
    }
}
