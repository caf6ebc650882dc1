/*
 * Loads the stored licence holder and evaluation end date from the licence service into a
 * LicenseState. An evaluation value that is missing or not a yyyy-mm-dd date counts as none. When
 * both are absent, a licence-needed dialog opens before the state is returned.
 */
package norterex;

import java.time.LocalDate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

/** Only reads the licence (holder) and evaluation (last day, yyyy-mm-dd) the licence service stores. */
public final class StoredLicenseState extends LicenseState {
    private StoredLicenseState(@Nullable String license, @Nullable LocalDate evaluation) {
        super(license, evaluation);
    }

    /** Finding neither, tells the user a licence is needed. */
    public static StoredLicenseState load(LicenseService storage, String licenseName, String evaluationName, UiContext uiContext) {
        String license = storage.getStored(licenseName);
        LocalDate end = null;
        try {
            // Any runtime failure here, such as a null or malformed value, leaves end null.
            end = LocalDate.parse(storage.getStored(evaluationName));
        } catch (RuntimeException ignored) {
        }
        if (license == null && end == null) {
            // The dialog body is an empty composite, so only its message texts inform the user.
            new DialogBase(SWT.DIALOG_TRIM, "license-needed", "Investigate needs a licence.", "No licence or evaluation is stored.", uiContext) {
                @Override
                protected Control createContent(Composite parent) {
                    return new Composite(parent, SWT.NONE);
                }
            }.open();
        }
        return new StoredLicenseState(license, end);
    }
}
