/*
 * Builds a new formatter on each call from the stored pattern, in the system time zone.
 */
package norterex;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/** How views show things: "view.dateFormat". */
public record ViewPreferences(SettingsStore settings) {
    public DateTimeFormatter getDateFormat() {
        // An invalid stored pattern makes ofPattern throw IllegalArgumentException.
        return DateTimeFormatter.ofPattern(settings.get("view.dateFormat", "yyyy-MM-dd HH:mm")).withZone(ZoneId.systemDefault());
    }
}
