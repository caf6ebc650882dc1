/*
 * Opens a JSON POST connection to a URI, lets the caller add headers, writes the body and returns
 * the connection unread, so the caller reads the response.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

class RequestSender {
	@NotNull
	HttpURLConnection post(@NotNull URI uri, @NotNull byte[] body, @NotNull Consumer<HttpURLConnection> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Waits up to 30 s to connect and up to 120 s for each read of the answer.
		connection.setConnectTimeout(30_000);
		connection.setReadTimeout(120_000);
		connection.setRequestProperty("content-type", "application/json");
		// Caller headers are set after content-type, so they can replace it, and before the body,
		// because HttpURLConnection rejects header changes once connected.
		headers.accept(connection);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return connection;
	}
}
