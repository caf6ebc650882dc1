package norterex;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;

/** How views show things, from the settings ("view.dateFormat"). */
public record ViewPreferences(SettingsStore settings) {
    @NotNull
    public DateTimeFormatter getDateFormat() {
        return DateTimeFormatter.ofPattern(settings.get("view.dateFormat", "yyyy-MM-dd HH:mm")).withZone(ZoneId.systemDefault());
    }
}
