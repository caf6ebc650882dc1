// A stand-in for a Jira server's REST API (/rest/api/2) with the projects and issues of
// stubs/jira.txt, kept in memory. Run from the project folder: java stubs/JiraServer.java <port>
// GET serverInfo, issue/KEY (summary, status, transitions), project/KEY/versions; POST
// issue/KEY/transitions moves the issue to the status its transition leads to. Any basic
// credentials pass, none: 401. An unknown issue: 404 "Issue Does Not Exist".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiraServer {
	// KEY -> the fields of its line; an issue's status (field 2) changes with its transitions
	private static final Map<String, String[]> projects = new HashMap<>();
	private static final Map<String, String[]> issues = new HashMap<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Path.of("stubs/jira.txt"))) {
			if (!line.startsWith("#") && !line.isBlank()) {
				String[] fields = line.split("\\|");
				(fields.length == 2 ? projects : issues).put(fields[0], fields);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/rest/api/2/", JiraServer::handle);
		server.start();
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(12).split("/");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String[] issue = issues.get(path.length > 1 ? path[1] : "");
		int status = 200;
		String answer;
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			status = 401;
			answer = error("You are not authenticated.");
		} else if (path[0].equals("serverInfo")) {
			answer = "{\"version\":\"stand-in\"}";
		} else if (path[0].equals("project") && path.length == 3 && projects.containsKey(path[1])) {
			List<String> versions = new ArrayList<>();
			for (String name : projects.get(path[1])[1].split(",")) {
				versions.add("{\"name\":" + quote(name) + "}");
			}
			answer = "[" + String.join(",", versions) + "]";
		} else if (path[0].equals("issue") && issue != null && path.length == 3 && exchange.getRequestMethod().equals("POST")) {
			String target = null;
			for (String[] transition : offered(issue)) {
				if (body.replace(" ", "").contains("\"transition\":{\"id\":" + quote(transition[0]))) {
					target = transition[2];
				}
			}
			if (target != null) {
				issue[2] = target;
				status = 204;
				answer = "";
			} else {
				status = 400;
				answer = error("The transition is not offered for " + issue[0] + ".");
			}
		} else if (path[0].equals("issue") && issue != null) {
			List<String> transitions = new ArrayList<>();
			for (String[] transition : offered(issue)) {
				transitions.add("{\"id\":" + quote(transition[0]) + ",\"name\":" + quote(transition[1]) + ",\"to\":{\"name\":" + quote(transition[2]) + "}}");
			}
			answer = "{\"key\":" + quote(issue[0]) + ",\"fields\":{\"summary\":" + quote(issue[1]) + ",\"status\":{\"name\":" + quote(issue[2])
					+ "}},\"transitions\":[" + String.join(",", transitions) + "]}";
		} else {
			status = 404;
			answer = error(path[0].equals("issue") ? "Issue Does Not Exist" : "Not found: " + exchange.getRequestURI());
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static List<String[]> offered(String[] issue) {
		List<String[]> transitions = new ArrayList<>();
		for (String transition : issue[3].split(",")) {
			String[] parts = transition.split(":");
			if (!parts[2].equals(issue[2])) {
				transitions.add(parts);
			}
		}
		return transitions;
	}

	private static String error(String message) {
		return "{\"errorMessages\":[" + quote(message) + "]}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
