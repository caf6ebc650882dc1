/*
 * Reads issues and project versions through a QueryBuffer and posts transitions directly through
 * the JiraConnection. queryIssue turns the issue JSON into a JiraIssue, keeping only transitions
 * that lead to one of three statuses. applyTransition optionally adds a comment that lists
 * commits.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Queries and changes the issues of a Jira server. A transition's kind is the status it leads to
 * (In Progress, Resolved, Closed); transitions to other statuses are left out.
 */
final class JiraSession {
    private final JiraConnection connection;
    private final QueryBuffer buffer;

    JiraSession(@NotNull JiraConnection connection, @NotNull QueryBuffer buffer) {
        this.connection = connection;
        this.buffer = buffer;
    }

    static boolean isResolvedStatus(@NotNull String status) {
        // Only these two exact, case-sensitive names count as resolved.
        return status.equals("Resolved") || status.equals("Closed");
    }

    @Nullable
    JiraIssue queryIssue(@NotNull String key) throws IOException {
        // expand=transitions.fields makes the answer carry each transition with its fields, which
        // the loop below reads.
        JSONObject issue = (JSONObject) buffer.query(connection, "issue/" + key + "?expand=transitions.fields", true);
        if (issue == null) {
            return null;
        }
        List<IssueTransition> transitions = new ArrayList<>();
        List<String> required = new ArrayList<>();
        for (Object item : (JSONArray) issue.get("transitions")) {
            JSONObject transition = (JSONObject) item;
            // the statuses in the order of the kinds
            int kind = List.of("In Progress", "Resolved", "Closed").indexOf(((JSONObject) transition.get("to")).get("name"));
            if (kind >= 0) {
                transitions.add(new IssueTransition((String) transition.get("id"), (String) transition.get("name"), TransitionType.values()[kind]));
            }
            // Required fields are taken from every transition, including those skipped above, and
            // a field required by two transitions is added twice.
            if (transition.get("fields") instanceof JSONObject fields) {
                for (Object field : fields.values()) {
                    if (Boolean.TRUE.equals(((JSONObject) field).get("required"))) {
                        required.add((String) ((JSONObject) field).get("name"));
                    }
                }
            }
        }
        JSONObject fields = (JSONObject) issue.get("fields");
        // The summary and the status name come from the issue's fields object, the status under
        // status.name.
        return new JiraIssue((String) issue.get("key"), (String) fields.get("summary"), (String) ((JSONObject) fields.get("status")).get("name"), transitions, required);
    }

    /**
     * The names of the project's versions; the cached ones unless fresh ones are asked for.
     */
    @NotNull
    List<String> queryVersions(@NotNull String projectKey, boolean fresh) throws IOException {
        List<String> versions = new ArrayList<>();
        // fresh is passed on to the buffer, which decides between the cached and a new answer.
        for (Object version : (JSONArray) buffer.query(connection, "project/" + projectKey + "/versions", fresh)) {
            versions.add((String) ((JSONObject) version).get("name"));
        }
        return versions;
    }

    /**
     * Commits, if given, go along as a comment.
     */
    void applyTransition(@NotNull String key, @NotNull IssueTransition transition, @Nullable List<String> commits) throws IOException {
        Map<String, Object> id = Map.of("id", transition.getKey());
        // The body is {"transition":{"id":...}}, plus an update that adds a comment when there are
        // commits, e.g. commits ["abc", "def"] give the comment "Commits: abc, def".
        connection.send("POST", "issue/" + key + "/transitions", JSONValue.toJSONString(commits == null ? Map.of("transition", id)
                : Map.of("transition", id, "update", Map.of("comment", List.of(Map.of("add", Map.of("body", "Commits: " + String.join(", ", commits))))))));
    }
}
