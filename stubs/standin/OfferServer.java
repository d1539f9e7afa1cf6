/*
 * Stand-in for the two offer walls' servers (not the real services): one small HTTP server on
 * 127.0.0.1, on a free port, answering the requests that the SDKs' own code sends. It answers
 * unpaid: the balance is 0 unless a test sets it, spending above the balance is refused, and an
 * award is acknowledged without paying. start() also points the app's server settings at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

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
			server.createContext("/lorlador/offers", OfferServer::lorladorOffers);
			server.createContext("/lorlador/points", OfferServer::lorladorPoints);
			server.createContext("/lorlador/spend", OfferServer::lorladorSpend);
			server.createContext("/lorlador/award", OfferServer::lorladorAward);
			server.createContext("/lorlador/stat", OfferServer::lorladorStat);

			// Panda offer wall routes
			server.createContext("/panda/cgi-bin/owg", OfferServer::pandaGameList);
			server.createContext("/panda/cgi-bin/ows", OfferServer::pandaStats);
			server.createContext("/panda/icon/", OfferServer::pandaIcon);

			server.start();
		}
		String base = base();
		// Lorlador offer wall settings
		com.lorlador.AppConfig.offersUrl = base + "/lorlador/offers";
		com.lorlador.AppConfig.queryUrl = base + "/lorlador/points";
		com.lorlador.AppConfig.spendUrl = base + "/lorlador/spend";
		com.lorlador.AppConfig.awardUrl = base + "/lorlador/award";
		com.lorlador.AppConfig.statUrl = base + "/lorlador/stat";

		// Panda offer wall settings
		com.pridatra.offerwall.OfferWall.configUrl = base + "/panda/cgi-bin/owg";
		com.pridatra.offerwall.OfferWall.retryConfigUrl = base + "/panda/cgi-bin/owg";
		com.pridatra.offerwall.app.StatsReporter.statsUrl = base + "/panda/cgi-bin/ows";

		return base;
	}

	public static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The Lorlador wall's offers: package, name, points. */
	static final String[][] LORLADOR_OFFERS = { { "com.lorlador.demo.notes", "随手记事", "50" },
			{ "com.lorlador.demo.weather", "天气预报", "60" } };

	/** Seconds an offer's app must be on top before its award; tests may shorten it. */
	public static volatile int lorladorActiveTime = 30;

	/** Awards acknowledged (never paid), as "package ad_id". */
	public static final List<String> lorladorAwards = Collections
			.synchronizedList(new ArrayList<String>());

	static Map<String, String> lorladorQuery(HttpExchange exchange) {
		return pairs(exchange.getRequestURI().getRawQuery());
	}

	/** "k=v&k=v" (a query or a form body), each value URL-decoded; a pair without "=" gives "". */
	static Map<String, String> pairs(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(eq < 0 ? pair : pair.substring(0, eq),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static void lorladorAnswer(HttpExchange exchange, String answer) throws IOException {
		send(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** GET /lorlador/offers: the offer wall page, a download link (the APK route, the offer in its query) per offer. */
	static void lorladorOffers(HttpExchange exchange) throws IOException {
		if (lorladorQuery(exchange).getOrDefault("app_id", "").isEmpty()) {
			send(exchange, 400, "text/plain", "app_id missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>免费赚积分</title></head><body><p>我的积分: ")
				.append(balance).append("</p><ul>");
		for (int i = 0; i < LORLADOR_OFFERS.length; i++) {
			String[] offer = LORLADOR_OFFERS[i];
			String query = "pack_name=" + offer[0] + "&ad_id=" + (i + 1) + "&active_time=" + lorladorActiveTime
					+ "&down=1&add_kj=true&ad_name=" + URLEncoder.encode(offer[1], StandardCharsets.UTF_8)
					+ "&setup_tips=00&befour_tips=00&cate=" + URLEncoder.encode("体验", StandardCharsets.UTF_8);
			html.append("<li><a href=\"/apk/").append(offer[0]).append(".apk?").append(query.replace("&", "&amp;"))
					.append("\">").append(offer[1]).append(": 下载并体验").append(lorladorActiveTime).append("秒, 得")
					.append(offer[2]).append("积分</a></li>");
		}
		html.append("</ul><a href=\"dianjoy:return\">返回</a></body></html>");
		send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET /lorlador/points: the balance. */
	static void lorladorPoints(HttpExchange exchange) throws IOException {
		if (lorladorQuery(exchange).getOrDefault("app_id", "").isEmpty()) {
			lorladorAnswer(exchange, "status=0&msg=app_id");
		} else {
			lorladorAnswer(exchange, "status=1&user_account=" + balance + "&currency_name=积分&display=1");
		}
	}

	/** GET /lorlador/spend?amount=N: refused above the balance, else deducted. */
	static void lorladorSpend(HttpExchange exchange) throws IOException {
		Map<String, String> query = lorladorQuery(exchange);
		long amount;
		try {
			amount = Long.parseLong(query.getOrDefault("amount", ""));
		} catch (NumberFormatException e) {
			amount = -1;
		}
		String answer;
		synchronized (OfferServer.class) {
			if (query.getOrDefault("app_id", "").isEmpty() || amount <= 0 || amount > balance) {
				answer = "status=0&user_account=" + balance + "&msg=refused";
			} else {
				balance -= amount;
				answer = "status=1&user_account=" + balance;
			}
		}
		lorladorAnswer(exchange, answer);
	}

	/** GET /lorlador/award?pack_name=..&ad_id=..: acknowledged for a listed offer, not paid. */
	static void lorladorAward(HttpExchange exchange) throws IOException {
		Map<String, String> query = lorladorQuery(exchange);
		String pkg = query.getOrDefault("pack_name", "");
		if (lorladorOffer(pkg) != null) {
			lorladorAwards.add(pkg + " " + query.get("ad_id"));
			lorladorAnswer(exchange, "status=1");
		} else {
			lorladorAnswer(exchange, "status=0&msg=offer");
		}
	}

	/** The listed Lorlador offer with that package; null when there is none. */
	static String[] lorladorOffer(String pkg) {
		for (String[] offer : LORLADOR_OFFERS)
			if (offer[0].equals(pkg))
				return offer;
		return null;
	}

	/** GET /lorlador/stat?type=..: statistics, logged. */
	static void lorladorStat(HttpExchange exchange) throws IOException {
		System.out.println("lorlador stat: " + exchange.getRequestURI().getRawQuery());
		lorladorAnswer(exchange, "status=1");
	}

	/** GET /apk/<package>.apk: a minimal package for that name, labelled with its offer's name, built by Debian's aapt. */
	static void apk(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String pkg = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.apk$", "");
		String[] offer = lorladorOffer(pkg);
		String label = offer == null ? pkg : offer[1];
		File dir = Files.createTempDirectory("standin-apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\"" + label
				+ "\" android:icon=\"@android:drawable/sym_def_app_icon\"><activity android:name=\".Main\"><intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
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

	/** The panda wall's games: id, name, package, version, size, weight (qual; 0 = withdrawn). */
	public static final String[][] PANDA_GAMES = { { "11", "飞车达人", "org.standin.panda.racer", "2.0", "0.9M", "60" },
			{ "12", "消除方块", "org.standin.panda.blocks", "1.1", "0.7M", "30" },
			{ "13", "象棋残局", "org.standin.panda.chess", "3.4", "1.2M", "10" },
			{ "14", "旧版纸牌", "org.standin.panda.cards", "1.0", "0.5M", "0" } };

	/** Hours between the panda wall's config updates (the list's <value>). */
	static final int PANDA_UPDATE_HOURS = 48;

	/** The panda wall's decoded requests (game list and stats), each its key=value pairs plus "path". */
	public static final List<Map<String, String>> pandaRequests = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	static final byte[] PANDA_KEY = "pdow2012".getBytes(StandardCharsets.UTF_8);

	static byte[] pandaXor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++)
			bytes[i] ^= PANDA_KEY[i % PANDA_KEY.length];
		return bytes;
	}

	/** Reads a crypt-signed body (p = Base64 of the XOR-ed text, s = MD5 of text + key); null when it does not verify. */
	static Map<String, String> pandaDecode(HttpExchange exchange) throws IOException {
		Map<String, String> form = pairs(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (form.get("p") == null || form.get("s") == null)
			return null;
		String text;
		try {
			text = new String(pandaXor(Base64.getDecoder().decode(form.get("p"))), StandardCharsets.UTF_8);
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(
					(text + new String(PANDA_KEY, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)))
				md5.append(String.format("%02x", b & 0xff));
			if (!md5.toString().equals(form.get("s")))
				return null;
		} catch (IllegalArgumentException | NoSuchAlgorithmException e) {
			return null;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : text.split(";;")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		params.put("path", exchange.getRequestURI().getPath());
		pandaRequests.add(params);
		return params;
	}

	/** POST .../owg, signed ";;id=<panda id>": the game list in config.xml's form; GET (the retry) unsigned. */
	static void pandaGameList(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> params = pandaDecode(exchange);
			if (params == null || params.get("id") == null) {
				send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<value>"
				+ PANDA_UPDATE_HOURS + "</value>\n");
		for (String[] game : PANDA_GAMES) {
			xml.append("<game id=\"" + game[0] + "\"><name>" + game[1] + "</name><imageUrl>" + base() + "/panda/icon/"
					+ game[2] + ".png</imageUrl><downUrl>" + base() + "/apk/" + game[2] + ".apk</downUrl><version>"
					+ game[3] + "</version><packName>" + game[2] + "</packName><fileSize>" + game[4]
					+ "</fileSize><qual>" + game[5] + "</qual></game>\n");
		}
		xml.append("</config>\n");
		send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** POST .../ows: a signed stats report (fn, dp, dv, rk, cr), acknowledged with "ok" in the same encoding. */
	static void pandaStats(HttpExchange exchange) throws IOException {
		if (pandaDecode(exchange) == null) {
			send(exchange, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "text/plain", Base64.getEncoder()
				.encode(pandaXor("ok".getBytes(StandardCharsets.UTF_8))));
	}

	/** GET /panda/icon/<package>.png: a plain square in a colour of its own. */
	static void pandaIcon(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		BufferedImage image = new BufferedImage(72, 72,
				BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.8f, 0.9f);
		for (int y = 0; y < 72; y++)
			for (int x = 0; x < 72; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	/** Whether answers give their length; when a test turns it off, they come chunked. */
	public static volatile boolean lengths = true;

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, lengths ? body.length : 0);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
