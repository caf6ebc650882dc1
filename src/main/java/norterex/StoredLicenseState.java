package norterex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/** Only reads the licence (holder) and evaluation (last day, yyyy-mm-dd) files in the storage. */
public final class StoredLicenseState extends LicenseState {
    private StoredLicenseState(@Nullable String license, @Nullable LocalDate evaluation) {
        super(license, evaluation);
    }

    /** Finding neither, tells the user a licence is needed. */
    public static StoredLicenseState load(Path storage, String licenseName, String evaluationName, UiContext uiContext) {
        String license = read(storage.resolve(licenseName));
        LocalDate end = null;
        try {
            end = LocalDate.parse(read(storage.resolve(evaluationName)));
        } catch (RuntimeException ignored) {
        }
        if (license == null && end == null) {
            new DialogBase(SWT.DIALOG_TRIM, "license-needed", "Investigate needs a licence.", "No licence or evaluation is stored in " + storage + ".", uiContext) {
                @Override
                protected Control createContent(Composite parent) {
                    return new Composite(parent, SWT.NONE);
                }
            }.open();
        }
        return new StoredLicenseState(license, end);
    }

    @Nullable
    private static String read(Path file) {
        try {
            String text = Files.readString(file).trim();
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            return null;
        }
    }
}
