/*
 * Holds an issue key found in a commit message, with its project key and server, the commits that
 * name it, the transition kinds still wanted, and the issue details once they are queried. Callers
 * fill commits and details through the setters and narrow the kinds by editing the set that
 * getTransitionTypes returns.
 */
package norterex;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An issue key found in a commit message; the caller sets its commits and may remove transition
 * kinds. The project's versions are not kept: no dialog here offers them.
 */
public final class IssueCandidate {
    private final String key;
    private final String projectKey;
    private final JiraServer server;
    /**
     * Starts with every TransitionType; getTransitionTypes returns this set itself, so a kind
     * removed by a caller is gone here too.
     */
    private final Set<TransitionType> transitionTypes = EnumSet.allOf(TransitionType.class);
    /**
     * Null until setCommits is called.
     */
    @Nullable
    private List<String> commits;
    /**
     * Null until setDetails is called.
     */
    @Nullable
    private JiraIssue details;

    IssueCandidate(@NotNull String key, @NotNull String projectKey, @NotNull JiraServer server, Set<String> repoUrls) {
        this.key = key;
        this.projectKey = projectKey;
        this.server = server;
    }

    public String getKey() {
        return this.key;
    }

    String getProjectKey() {
        return this.projectKey;
    }

    JiraServer getServer() {
        return this.server;
    }

    public Set<TransitionType> getTransitionTypes() {
        return this.transitionTypes;
    }

    @Nullable
    List<String> getCommits() {
        return this.commits;
    }

    public void setCommits(@NotNull List<String> commits) {
        this.commits = commits;
    }

    @Nullable
    JiraIssue getDetails() {
        return this.details;
    }

    void setDetails(@NotNull JiraIssue details, Collection<String> versions) {
        this.details = details;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
