// A stand-in for a Jira server's REST API (/rest/api/2) with the projects and issues of
// stubs/jira.txt, kept in memory. Run from the project folder: java stubs/JiraServer.java <port>
// GET serverInfo, issue/KEY (summary, status, transitions), project/KEY/versions; POST
// issue/KEY/transitions moves the issue to the status its transition leads to. Any
// credentials pass, none: 401. An unknown issue: 404 "Issue Does Not Exist".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class JiraServer {
	// KEY -> the fields of its line; an issue's status (field 2) changes with its transitions
	private static final Map<String, String[]> lines = new HashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/jira.txt"))) {
			if (!line.startsWith("#")) {
				lines.put(line.split("\\|")[0], line.split("\\|"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/rest/api/2/", JiraServer::handle);
		server.start();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(12).split("/");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
		String[] item = lines.get(path.length > 1 ? path[1] : "");
		boolean issue = item != null && item.length == 4 && path[0].equals("issue");
		int status = 200;
		StringJoiner list = new StringJoiner(",", "[", "]");
		String answer = null;
		if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
			status = 401;
			answer = error("You are not authenticated.");
		} else if (path[0].equals("serverInfo")) {
			answer = "{\"version\":\"stand-in\"}";
		} else if (item != null && item.length == 2 && path[0].equals("project")) {
			for (String name : item[1].split(",")) {
				list.add("{\"name\":" + quote(name) + "}");
			}
			answer = list.toString();
		} else if (issue) {
			for (String transition : item[3].split(",")) {
				String[] parts = transition.split(":");
				// only transitions to another status are offered
				if (parts[2].equals(item[2])) {
					continue;
				}
				if (path.length == 3 && body.contains("\"transition\":{\"id\":" + quote(parts[0]))) {
					answer = "";
					item[2] = parts[2];
					break;
				}
				list.add("{\"id\":" + quote(parts[0]) + ",\"name\":" + quote(parts[1]) + ",\"to\":{\"name\":" + quote(parts[2]) + "}}");
			}
			if (answer == null && path.length == 3) {
				status = 400;
				answer = error("The transition is not offered for " + item[0] + ".");
			} else if (answer == null) {
				answer = "{\"key\":" + quote(item[0]) + ",\"fields\":{\"summary\":" + quote(item[1]) + ",\"status\":{\"name\":" + quote(item[2]) + "}},\"transitions\":" + list + "}";
			}
		} else {
			status = 404;
			answer = error(path[0].equals("issue") ? "Issue Does Not Exist" : "Not found");
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(answer.isEmpty() ? 204 : status, answer.isEmpty() ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String error(String message) {
		return "{\"errorMessages\":[" + quote(message) + "]}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
