/*
 * Checks two parsers and the points query directly, without launching the app. parseOfferInfo
 * turns an offer download URL into an OfferInfo, parseQueryParams splits a query string, and
 * StatusCheckRunnable queries queryUrl and reports through OfferManager's failureCallback. The
 * query test serves each answer from a JDK HttpServer in turn and records every callback in order.
 */
package com.lorlador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the wall rests on: reading an offer link, and the answers to a points query. */
@RunWith(RobolectricTestRunner.class)
public class OfferRulesTest {
	@Test
	public void anOfferLinkGivesItsOffer() {
		String url = "http://h/apk/com.a.b.apk?pack_name=com.a.b&ad_id=7&active_time=30&down=1&add_kj=true"
				+ "&ad_name=%E9%9A%8F%E6%89%8B&setup_tips=00&befour_tips=%E8%AF%B7%E6%89%93%E5%BC%80&cate=%E6%B3%A8%E5%86%8C";
		// Percent-encoded values come back decoded as UTF-8, and downloadUrl keeps the whole link.
		OfferInfo info = LorladorOfferActivity.parseOfferInfo(url);
		assertEquals("com.a.b", info.packageName);
		assertEquals("7", info.adId);
		assertEquals(url, info.downloadUrl);
		assertEquals(30, info.requiredSeconds);
		assertEquals("1", info.launchMode);
		assertEquals("true", info.addShortcut);
		assertEquals("随手", info.adName);
		// setup_tips=00 comes back as null rather than "00".
		assertNull(info.setupTips);
		assertEquals("请打开", info.beforeTips);
		assertEquals("注册", info.category);
		// A non-numeric active_time gives 0 seconds rather than an exception.
		assertEquals(0, LorladorOfferActivity.parseOfferInfo("http://h/x?pack_name=p&active_time=soon").requiredSeconds);

		// A key with no "=" and a key with an empty value both map to "".
		HashMap params = LorladorOfferActivity.parseQueryParams("status=1&setups&user_account=");
		assertEquals("1", params.get("status"));
		assertEquals("", params.get("setups"));
		assertEquals("", params.get("user_account"));
		assertEquals(3, params.size());
	}

	@Test
	public void aPointsQueryFailsOnEveryAnswerButABalance() throws Exception {
		String[] answer = new String[1];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			// An empty answer is sent with length -1, which the JDK server treats as no body; any
			// other answer gives its exact byte length.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Clearing instance makes getInstance build a new manager for this test.
		OfferManager.instance = null;
		OfferManager manager = OfferManager.getInstance(RuntimeEnvironment.getApplication());
		List<String> results = new ArrayList<String>();
		manager.failureCallback = new FailureCallback() {
			public void onError() {
				results.add("error");
			}

			public void onResult(String currencyName, long points) {
				results.add(currencyName + " " + points);
			}
		};
		try {
			// Only the last answer, status=1 with user_account 5, gives a result; the empty
			// answer, a non-query body, status 0, a missing account and -1 each call onError.
			String[] answers = { "", "busy", "status=0&user_account=5", "status=1&currency_name=x",
					"status=1&user_account=-1", "status=1&user_account=5&currency_name=金币&display=1" };
			for (String a : answers) {
				answer[0] = a;
				AppConfig.queryUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/points";
				new StatusCheckRunnable(manager).run();
				// Idling runs the callback posted to the main thread before the next answer is
				// set.
				shadowOf(Looper.getMainLooper()).idle();
			}
			// With nothing on port 1 the connection fails, giving the final error.
			AppConfig.queryUrl = "http://127.0.0.1:1/points";
			new StatusCheckRunnable(manager).run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop(0);
		}
		assertEquals("[error, error, error, error, error, 金币 5, error]", results.toString());
		// display=1 in the accepted answer stores "true" under is_show_money_key.
		assertEquals("true", SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).getString("is_show_money_key", ""));
	}
}
