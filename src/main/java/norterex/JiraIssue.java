package norterex;

import java.util.List;

/**
 * An issue as the Jira server answered it: the transitions it offers now and the fields that
 * they require.
 */
final class JiraIssue {
    private final String key;
    private final String summary;
    private final String status;
    private final List<IssueTransition> transitions;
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
