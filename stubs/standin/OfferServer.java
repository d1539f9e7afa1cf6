/*
 * Stand-in for the two offer walls' servers (not the real services): one small HTTP server on
 * 127.0.0.1, on a free port, answering the requests that the SDKs' own code sends. It answers
 * unpaid: the balance is 0 unless a test sets it, spending above the balance is refused, and an
 * award is acknowledged without paying. start() also points the app's server settings at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class OfferServer {
	/** The user's points; 0 unless a test sets it. */
	public static volatile long balance = 0;

	static HttpServer server;

	private OfferServer() {
	}

	/** Starts the server once and points the app's server settings at it; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			// Lorlador offer wall routes

			// Panda offer wall routes

			server.start();
		}
		String base = base();
		// Lorlador offer wall settings

		// Panda offer wall settings

		return base;
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
