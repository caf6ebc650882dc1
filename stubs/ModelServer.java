// A stand-in for the model API (the streamed messages endpoint AnthropicRequest speaks).
// Run: java stubs/ModelServer.java <port>
// A POST gets server-sent events with a message computed from the request: a summary naming the
// files of the diff in the prompt ("diff --git a/X b/X"). Without x-api-key: 401 with error JSON.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelServer {
	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ModelServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String key = exchange.getRequestHeaders().getFirst("x-api-key");
		if (key == null || key.isBlank()) {
			byte[] error = "{\"type\":\"error\",\"error\":{\"type\":\"authentication_error\",\"message\":\"x-api-key header is required\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(401, error.length);
			exchange.getResponseBody().write(error);
			exchange.close();
			return;
		}
		Set<String> files = new LinkedHashSet<>();
		// The prompt arrives JSON-escaped ("\n", "\/").
		Matcher matcher = Pattern.compile("diff --git a/(\\S+) b/").matcher(body.replace("\\n", "\n").replace("\\/", "/"));
		while (matcher.find()) {
			files.add(matcher.group(1));
		}
		String text = "Update " + (files.isEmpty() ? "files" : String.join(", ", files)) + "\n\nChange " + files.size() + " file" + (files.size() == 1 ? "." : "s.");
		exchange.getResponseHeaders().set("content-type", "text/event-stream");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			send(out, "{\"type\":\"message_start\",\"message\":{\"role\":\"assistant\"}}");
			send(out, "{\"type\":\"content_block_start\",\"index\":0,\"content_block\":{\"type\":\"text\",\"text\":\"\"}}");
			for (String piece : text.split("(?<= )")) {
				send(out, "{\"type\":\"content_block_delta\",\"index\":0,\"delta\":{\"type\":\"text_delta\",\"text\":\"" + piece.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}}");
			}
			send(out, "{\"type\":\"content_block_stop\",\"index\":0}");
		}
	}

	private static void send(OutputStream out, String json) throws IOException {
		String type = json.substring(9, json.indexOf('"', 9));
		out.write(("event: " + type + "\ndata: " + json + "\n\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
