/*
 * Adapts the generic LlmRequest flow to a messages API that authenticates with an x-api-key header
 * plus a fixed version header. It also adds a default token limit to each request body and turns
 * error and streaming JSON into results. The base class calls these hooks. Error objects become
 * "type: message" strings. Each streamed event is ignored, ends the stream, or has its delta text
 * pushed into the TextSink.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

class AnthropicRequest extends LlmRequest {
	public AnthropicRequest(@NotNull URI uri, @NotNull RequestSender requestSender, @NotNull String apiKey, @NotNull Map<String, String> headers, @NotNull RequestOptions options) {
		// The base constructor takes apiKey before requestSender, so the argument order differs
		// from this constructor's own.
		super(uri, apiKey, requestSender, headers, options);
	}

	@Override
	protected void setAuthHeaders(@NotNull String apiKey, HttpURLConnection connection) {
		connection.setRequestProperty("x-api-key", apiKey);
		connection.setRequestProperty("anthropic-version", "2023-06-01");
	}

	@Override
	protected void addRequestDefaults(@NotNull JSONObject jsonRequest) {
		// JSONObject is a map, so put replaces any max_tokens value already present in the body.
		jsonRequest.put("max_tokens", 8192);
	}

	@Override
	@Nullable
	protected String parseError(JSONObject jsonResponse) {
		var error = JsonUtil.getOptional(jsonResponse, "error", JSONObject.class);
		if (error == null) {
			return null;
		}
		// Both fields must be strings; for example type "overloaded_error" and message
		// "Overloaded" give "overloaded_error: Overloaded", while a missing field yields null just
		// like no error object.
		var type = JsonUtil.getOptional(error, "type", String.class);
		var message = JsonUtil.getOptional(error, "message", String.class);
		if (type != null && message != null) {
			return type + ": " + message;
		}
		return null;
	}

	@Override
	protected boolean parseStreamEvent(JSONObject jsonResponse, @NotNull TextSink textSink) throws IOException {
		// Only content_block_stop returns false; message_start, content_block_start and ping are
		// skipped with true.
		var event = JsonUtil.getRequired(jsonResponse, "type", String.class);
		if (event.equals("message_start") || event.equals("content_block_start") || event.equals("ping")) {
			return true;
		} else if (event.equals("content_block_stop")) {
			return false;
		} else {
			// Every other event type is treated as a text delta and must carry a delta object
			// holding a text string.
			var delta = JsonUtil.getRequired(jsonResponse, "delta", JSONObject.class);
			var text = JsonUtil.getRequired(delta, "text", String.class);
			textSink.accept(text);
			return true;
		}
	}
}
