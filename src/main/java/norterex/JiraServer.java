package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Jira server of the settings: its URL (jira.url) and the keys of the projects whose issues
 * commit messages name (jira.projects, separated by ';').
 */
public final class JiraServer {
    private final String url;
    private final List<String> projectKeys;

    public JiraServer(@NotNull SettingsStore settings) {
        this.url = settings.get("jira.url", "");
        this.projectKeys = TextUtil.split(settings.get("jira.projects", ""), ";", true);
    }

    public String getUrl() {
        return this.url;
    }

    public List<String> getProjectKeys() {
        return this.projectKeys;
    }

    @Override
    public String toString() {
        return this.url;
    }
}
