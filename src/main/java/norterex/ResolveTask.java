package norterex;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A transition chosen for an issue, applied on its Jira server by execute.
 */
final class ResolveTask {
    private final JiraServer server;
    private final String key;
    @Nullable
    private final List<String> commits;
    private final IssueTransition transition;

    ResolveTask(@NotNull JiraServer server, @NotNull String key, @Nullable List<String> commits, @NotNull IssueTransition transition) {
        this.server = server;
        this.key = key;
        this.commits = commits;
        this.transition = transition;
    }

    /**
     * The first of the attached commits, else null.
     */
    @Nullable
    String getCommit() {
        return commits == null || commits.isEmpty() ? null : commits.getFirst();
    }

    /**
     * False if the transition could not be applied; the user is told why.
     */
    boolean execute(@NotNull RepositoryContext project, @NotNull TaskRunner executionContext, @NotNull UiContext mon) {
        try {
            JiraConnection connection = JiraConnection.get(server.getUrl(), project.getSettings(), mon);
            new JiraSession(connection, new QueryBuffer(project.getJiraCache(), ProgressFactory.NONE)).applyTransition(key, transition, commits);
            return true;
        } catch (IOException e) {
            JiraIssueResolver.LOG.error(this + " failed", e);
            executionContext.runInUi(() -> Dialogs.showError("scJiraResolveFailed", "JIRA", this + " failed.", e.getMessage(), false, mon));
            return false;
        }
    }

    @Override
    public String toString() {
        return key + " " + transition.getLabel();
    }
}
