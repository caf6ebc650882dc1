// A stand-in for the model API (the streamed messages endpoint that AnthropicRequest speaks), for
// trying and testing NorteRex without a model. Run: java stubs/ModelServer.java <port>
// Every POST gets, as server-sent events, a message computed from the request: a summary line
// naming the files in the diff of the prompt ("diff --git a/X b/X" lines). Without an x-api-key
// header it answers 401 with an error JSON.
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
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ModelServer::handle);
		server.start();
		System.out.println("Model stand-in listening on http://127.0.0.1:" + port + "/v1/messages");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String key = exchange.getRequestHeaders().getFirst("x-api-key");
		if (key == null || key.isBlank()) {
			byte[] error = "{\"type\":\"error\",\"error\":{\"type\":\"authentication_error\",\"message\":\"x-api-key header is required\"}}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("content-type", "application/json");
			exchange.sendResponseHeaders(401, error.length);
			exchange.getResponseBody().write(error);
			exchange.close();
			return;
		}
		// The prompt arrives JSON-escaped: "\n" stands for a line break, "\/" for a slash.
		String prompt = body.replace("\\n", "\n").replace("\\/", "/");
		Set<String> files = new LinkedHashSet<>();
		Matcher matcher = Pattern.compile("diff --git a/(\\S+) b/").matcher(prompt);
		while (matcher.find()) {
			files.add(matcher.group(1));
		}
		String text = files.isEmpty() ? "Update files\n\nThe diff names no files."
				: "Update " + String.join(", ", files) + "\n\nChange " + files.size() + " file" + (files.size() == 1 ? "" : "s") + ".";
		exchange.getResponseHeaders().set("content-type", "text/event-stream");
		exchange.sendResponseHeaders(200, 0);
		try (OutputStream out = exchange.getResponseBody()) {
			send(out, "message_start", "{\"type\":\"message_start\",\"message\":{\"role\":\"assistant\"}}");
			send(out, "content_block_start", "{\"type\":\"content_block_start\",\"index\":0,\"content_block\":{\"type\":\"text\",\"text\":\"\"}}");
			for (String piece : text.split("(?<= )")) {
				send(out, "content_block_delta", "{\"type\":\"content_block_delta\",\"index\":0,\"delta\":{\"type\":\"text_delta\",\"text\":\"" + piece.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}}");
			}
			send(out, "content_block_stop", "{\"type\":\"content_block_stop\",\"index\":0}");
		}
	}

	private static void send(OutputStream out, String event, String json) throws IOException {
		out.write(("event: " + event + "\ndata: " + json + "\n\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
