/*
 * Holds an issue as JiraSession.queryIssue builds it: key, summary, status name, the transitions
 * of the known kinds, and the names of the fields that the issue's transitions require.
 */
package norterex;

import java.util.List;

/**
 * An issue as the server answered it, with the transitions it offers and the fields they require.
 */
final class JiraIssue {
    private final String key;
    private final String summary;
    private final String status;
    private final List<IssueTransition> transitions;
    /**
     * Collected from every transition of the issue, so a name can appear more than once.
     */
    private final List<String> requiredProperties;

    JiraIssue(String key, String summary, String status, List<IssueTransition> transitions, List<String> requiredProperties) {
        this.key = key;
        this.summary = summary;
        this.status = status;
        this.transitions = transitions;
        this.requiredProperties = requiredProperties;
    }

    String getKey() {
        return this.key;
    }

    String getSummary() {
        return this.summary;
    }

    String getStatus() {
        return this.status;
    }

    List<IssueTransition> getTransitions() {
        return this.transitions;
    }

    List<String> getRequiredProperties() {
        return this.requiredProperties;
    }
}
