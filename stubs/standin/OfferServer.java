/*
 * Stand-in for the two offer walls' servers (not the real services): one small HTTP server on
 * 127.0.0.1, on a free port, answering the requests that the SDKs' own code sends. It answers
 * unpaid: the balance is 0 unless a test sets it, spending above the balance is refused, and an
 * award is acknowledged without paying. start() also points the app's server settings at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class OfferServer {
	/** The user's points; 0 unless a test sets it. */
	public static volatile long balance = 0;

	static HttpServer server;

	static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";

	private OfferServer() {
	}

	/** Starts the server once and points the app's server settings at it; returns its base URL. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.setExecutor(Executors.newCachedThreadPool());
			server.createContext("/apk/", OfferServer::apk);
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

	/** GET /apk/<package>.apk: a minimal package for that name, built by Debian's aapt. */
	static void apk(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String pkg = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.apk$", "");
		File dir = Files.createTempDirectory("standin-apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\"" + pkg
				+ "\"><activity android:name=\".Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
				+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity></application></manifest>")
				.getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, pkg + ".apk");
		try {
			int rc = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", FRAMEWORK_RES, "-F",
					apk.getPath()).inheritIO().start().waitFor();
			if (rc != 0) {
				send(exchange, 500, "text/plain", ("aapt failed: " + rc).getBytes(StandardCharsets.UTF_8));
				return;
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
