/*
 * Sends one prompt as a streamed chat request and hands the streamed answer to a text sink,
 * leaving the provider-specific parts to subclasses. send builds the JSON body, lets the subclass
 * add defaults and posts it through the request sender. The shared headers and the subclass's auth
 * headers are applied while the connection is set up. A non-2xx status then becomes an
 * IOException, and any other status has its body read line by line as events. The hooks run in
 * that order: addRequestDefaults, setAuthHeaders, then parseError or parseStreamEvent.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A streamed chat request to a model: the prompt goes out as JSON, the answer comes back as
 * server-sent events whose JSON the subclass reads.
 */
abstract class LlmRequest {
	private final URI uri;
	private final String apiKey;
	private final RequestSender requestSender;
	private final Map<String, String> headers;
	private final RequestOptions options;

	protected LlmRequest(@NotNull URI uri, @NotNull String apiKey, @NotNull RequestSender requestSender, @NotNull Map<String, String> headers, @NotNull RequestOptions options) {
		this.uri = uri;
		this.apiKey = apiKey;
		this.requestSender = requestSender;
		this.headers = headers;
		this.options = options;
	}

	protected abstract void setAuthHeaders(@NotNull String apiKey, HttpURLConnection connection);

	protected abstract void addRequestDefaults(@NotNull JSONObject jsonRequest);

	/**
	 * The message of an error response, null if it has none.
	 */
	@Nullable
	protected abstract String parseError(JSONObject jsonResponse);

	/**
	 * Reads one event of the stream; false ends the stream.
	 */
	protected abstract boolean parseStreamEvent(JSONObject jsonResponse, @NotNull TextSink textSink) throws IOException;

	void send(@NotNull String model, @NotNull String prompt, @NotNull TextSink textSink) throws IOException {
		var json = new JSONObject();
		json.put("model", model);
		json.put("messages", List.of(Map.of("role", "user", "content", prompt)));
		json.put("stream", true);
		// Runs after the fixed fields, so a subclass that puts model, messages or stream replaces
		// the values set above.
		addRequestDefaults(json);
		String body = json.toJSONString();
		options.log("request to " + uri, body);
		HttpURLConnection connection = requestSender.post(uri, body.getBytes(StandardCharsets.UTF_8), c -> {
			// Shared headers go first, so an auth header the subclass sets with the same name
			// replaces the shared one.
			headers.forEach(c::setRequestProperty);
			setAuthHeaders(apiKey, c);
		});
		try {
			int code = connection.getResponseCode();
			// Integer division keeps only the status class: 429 gives 4 and fails here, while 204
			// gives 2 and is read as a stream.
			if (code / 100 != 2) {
				InputStream errorStream = connection.getErrorStream();
				// getErrorStream may return null; the empty text then fails to parse and the
				// message becomes just "HTTP <code>".
				String error = errorStream != null ? new String(errorStream.readAllBytes(), StandardCharsets.UTF_8) : "";
				options.log("error " + code, error);
				String message = null;
				try {
					// A body that is not a JSON object makes parse throw; that is swallowed so the
					// stripped raw body becomes the message instead.
					message = parseError(parse(error));
				} catch (IOException ignored) {
				}
				throw new IOException(message != null ? message : "HTTP " + code + (error.isBlank() ? "" : ": " + error.strip()));
			}
			try (var reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					// Only data lines carry events; comment, event-name and blank separator lines
					// are skipped. substring(5) drops "data:" and trim drops the usual space after
					// it.
					if (line.startsWith("data:")) {
						// A data payload that is not a JSON object throws from parse and ends send
						// with an IOException, unless the subclass stopped the stream first.
						if (!parseStreamEvent(parse(line.substring(5).trim()), textSink)) {
							break;
						}
					}
				}
			}
		} finally {
			// Runs on success, error status and exceptions alike, after the try-with-resources has
			// closed the reader.
			connection.disconnect();
		}
	}

	/**
	 * Gives callers a single IOException both for bad syntax and for valid JSON that is not an
	 * object, such as an array.
	 */
	private static JSONObject parse(@NotNull String text) throws IOException {
		try {
			if (new JSONParser().parse(text) instanceof JSONObject json) {
				return json;
			}
		} catch (ParseException ignored) {
		}
		throw new IOException("Not a JSON object: " + text);
	}
}
