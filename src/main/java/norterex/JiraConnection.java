/*
 * Sends JSON requests to the REST API of a Jira server with Basic authentication, and all
 * connections share one HttpClient. get builds the Authorization header from the settings. send
 * returns the parsed answer or throws an IOException with the status. isAvailable probes the
 * server with a serverInfo request.
 */
package norterex;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The REST API (/rest/api/2) of a Jira server, with the user and password of the settings
 * (jira.user, jira.password).
 */
final class JiraConnection {
    private static final HttpClient CLIENT = HttpClient.newHttpClient();
    final String url;
    private final String authorization;

    private JiraConnection(String url, String authorization) {
        this.url = url;
        this.authorization = authorization;
    }

    @NotNull
    static JiraConnection get(@NotNull String url, @NotNull SettingsStore settings, @Nullable UiContext mon) {
        // A missing user or password becomes an empty string, e.g. only a user "u" gives "u:",
        // which is Base64-encoded after "Basic ".
        String credentials = settings.get("jira.user", "") + ":" + settings.get("jira.password", "");
        return new JiraConnection(url, "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
    }

    boolean isAvailable() {
        try {
            // Any IOException, including an error status, counts as unavailable and is logged as a
            // warning.
            send("GET", "serverInfo", null);
            return true;
        } catch (IOException e) {
            JiraIssueResolver.LOG.warn(url + " is not available: " + e);
            return false;
        }
    }

    // the JSON answer, null if empty; an error status throws with the server's error messages
    @Nullable
    Object send(@NotNull String method, @NotNull String path, @Nullable String body) throws IOException {
        HttpResponse<String> response;
        try {
            // path is appended after /rest/api/2/ and may carry a query, e.g.
            // "issue/KEY?expand=transitions.fields"; a null body is sent as no body.
            response = CLIENT.send(HttpRequest.newBuilder(URI.create(url + "/rest/api/2/" + path)).header("Authorization", authorization)
                    .header("Content-Type", "application/json").method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            // The interrupt is turned into an InterruptedIOException, so callers catch only
            // IOException.
            throw new InterruptedIOException("Interrupted: " + method + " " + path);
        }
        Object json = response.body().isEmpty() ? null : JSONValue.parse(response.body());
        // Every status of 300 or above fails, redirects included; the body was parsed first so
        // that Jira's errorMessages can be read from it.
        if (response.statusCode() >= 300) {
            Object messages = json instanceof JSONObject error ? error.get("errorMessages") : null;
            // The message is the status followed by the errorMessages value, or by the raw body
            // when the answer has no such entry.
            throw new IOException(response.statusCode() + " " + (messages != null ? messages : response.body()));
        }
        return json;
    }
}
