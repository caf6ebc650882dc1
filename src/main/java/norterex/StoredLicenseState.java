package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The licence and evaluation stored as files in the licence storage: the licence file holds its holder, the evaluation file the evaluation's last day (yyyy-mm-dd). It only reads them. */
public final class StoredLicenseState extends LicenseState {
    private StoredLicenseState(@Nullable String license, @Nullable LocalDate evaluation) {
        super(license, evaluation);
    }

    /** Reads both files; finding neither, tells the user that a licence is needed. */
    @NotNull
    public static StoredLicenseState load(@NotNull Path storage, @NotNull String licenseName, @NotNull String evaluationName, @NotNull UiContext uiContext) {
        String license = read(storage.resolve(licenseName));
        LocalDate end = null;
        try {
            end = LocalDate.parse(read(storage.resolve(evaluationName)));
        } catch (RuntimeException ignored) {
        }
        if (license == null && end == null) {
            new DialogBase(SWT.DIALOG_TRIM, "license-needed", "Investigate needs a licence.", "No licence or evaluation is stored in " + storage + ".", uiContext) {
                @NotNull
                @Override
                protected Control createContent(@NotNull Composite parent) {
                    return new Composite(parent, SWT.NONE);
                }
            }.open();
        }
        return new StoredLicenseState(license, end);
    }

    @Nullable
    private static String read(@NotNull Path file) {
        try {
            String text = Files.readString(file).trim();
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            return null;
        }
    }
}
