/*
 * Stand-in for the game's backend server: one small in-memory HTTP server on 127.0.0.1 (a free
 * port), started by the example and the tests. It serves static files from a folder, the
 * game-user / game-common / game-tournament key-value stores, stats, install tracking, the BSB
 * log-in, BSB ids linked to Facebook ids, GCM sends (recorded) and coupons (replies encrypted as
 * CouponsAES decrypts them: AES with the first 16 bytes of SHA-1 of the app key, then Base64).
 */
package com.dalsavia.games.backend;

import com.dalsavia.games.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {
	private final File filesFolder;
	private HttpServer server;
	private final Map<String, Map<String, String>> stores = new ConcurrentHashMap<String, Map<String, String>>();
	private final List<String> stats = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> installs = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> gcmMessages = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, List<String>> bsbIdsByFbId = new ConcurrentHashMap<String, List<String>>();
	private final Map<String, List<JSONObject>> couponOffers = new ConcurrentHashMap<String, List<JSONObject>>();
	private final Set<String> issuedCoupons = Collections.synchronizedSet(new HashSet<String>());
	private JSONObject bsbUser;
	private String appKey;

	/** filesFolder holds what /files/ serves; it may be null. */
	public BackendServer(File filesFolder) {
		this.filesFolder = filesFolder;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				reply(exchange, 500, String.valueOf(e.getMessage()).getBytes("UTF-8"));
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** What the assets URL setting points at. */
	public String getFilesUrl() {
		return getBaseUrl() + "/files/";
	}

	/** store is "gameuser", "gamecommon" or "gametournament". */
	public void putValue(String store, String key, String value) {
		stores.computeIfAbsent(store, s -> new ConcurrentHashMap<String, String>()).put(key, value);
	}

	/** The account the BSB log-in gives back; without one a new account is made. */
	public void setBsbUser(JSONObject user) {
		bsbUser = user;
	}

	public void linkFacebookId(String fbId, String bsbId) {
		bsbIdsByFbId.computeIfAbsent(fbId, f -> Collections.synchronizedList(new ArrayList<String>())).add(bsbId);
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	/** An offer of a game (a JSON object with an "id"), listed to every user. */
	public void addCouponOffer(String gameId, JSONObject offer) {
		couponOffers.computeIfAbsent(gameId, g -> Collections.synchronizedList(new ArrayList<JSONObject>())).add(offer);
	}

	public List<String> getStats() {
		return stats;
	}

	public List<String> getInstalls() {
		return installs;
	}

	public List<String> getGcmMessages() {
		return gcmMessages;
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String body = new String(Utils.readAll(exchange.getRequestBody()), "UTF-8");
		String[] parts = path.substring(1).split("/", 2);
		String area = parts[0];
		String action = parts.length > 1 ? parts[1] : "";

		if (area.equals("files")) {
			File file = filesFolder == null ? null : new File(filesFolder, action);
			if (file == null || !file.isFile() || action.contains("..")) {
				reply(exchange, 404, "Not found".getBytes("UTF-8"));
			} else {
				reply(exchange, 200, Files.readAllBytes(file.toPath()));
			}
		} else if (action.equals("mget") && Arrays.asList("gameuser", "gamecommon", "gametournament").contains(area)) {
			Map<String, String> store = stores.getOrDefault(area, Collections.<String, String>emptyMap());
			JSONObject values = new JSONObject();
			for (String key : query.getOrDefault("key", Collections.<String>emptyList())) {
				JSONObject keyValue = new JSONObject().put("key", key);
				if (store.containsKey(key)) {
					keyValue.put("result", "STORE_READ_OK").put("bytevalue", store.get(key));
				} else {
					keyValue.put("result", "STORE_KEY_NOT_FOUND");
				}
				values.put(key, keyValue);
			}
			replyText(exchange, new JSONObject().put("values", values).toString());
		} else if (path.equals("/stats")) {
			stats.add(body);
			replyText(exchange, "{\"status\":\"ok\"}");
		} else if (path.equals("/install")) {
			installs.add(body);
			replyText(exchange, "{\"status\":\"ok\"}");
		} else if (path.equals("/gcm/send")) {
			gcmMessages.add(body);
			replyText(exchange, new JSONObject().put("sent", new JSONObject(body).getJSONArray("ids").length()).toString());
		} else if (path.equals("/bsb/login")) {
			synchronized (this) {
				if (bsbUser == null) {
					bsbUser = new JSONObject().put("nid", "bsb-" + UUID.randomUUID());
				}
			}
			replyText(exchange, bsbUser.toString());
		} else if (path.equals("/bsb/fbids")) {
			JSONObject data = new JSONObject();
			for (String fbId : first(query, "ids").split(",")) {
				if (bsbIdsByFbId.containsKey(fbId)) {
					data.put(fbId, new JSONArray(bsbIdsByFbId.get(fbId)));
				}
			}
			replyText(exchange, new JSONObject().put("data", data).toString());
		} else if (area.equals("coupons")) {
			handleCoupons(exchange, action, first(query, "bsbId"), first(query, "gameId"), first(query, "couponId"));
		} else {
			reply(exchange, 404, "Not found".getBytes("UTF-8"));
		}
	}

	private void handleCoupons(HttpExchange exchange, String action, String bsbId, String gameId, String couponId)
			throws Exception {
		List<JSONObject> offers = couponOffers.getOrDefault(gameId, Collections.<JSONObject>emptyList());
		JSONObject offer = null;
		for (JSONObject candidate : offers) {
			if (candidate.optString("id").equals(couponId)) {
				offer = candidate;
			}
		}
		String reply;
		if (action.equals("offers")) {
			reply = new JSONArray(offers).toString();
		} else if (action.equals("detail") && offer != null) {
			reply = offer.toString();
		} else if (action.equals("issue")) {
			JSONObject result = new JSONObject().put("couponId", couponId);
			if (offer == null) {
				result.put("statusCode", 540).put("statusDescription", "Coupon not found");
			} else if (!issuedCoupons.add(bsbId + "|" + gameId + "|" + couponId)) {
				result.put("statusCode", 536).put("statusDescription", "Coupon already redeemed");
			} else {
				result.put("statusCode", 200).put("statusDescription", "Coupon issued").put("couponCode",
						UUID.randomUUID().toString().substring(0, 8).toUpperCase());
			}
			reply = result.toString();
		} else {
			reply(exchange, 404, "Not found".getBytes("UTF-8"));
			return;
		}
		replyText(exchange, encrypt(reply));
	}

	private String encrypt(String text) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(appKey.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	private static String first(Map<String, List<String>> query, String name) {
		List<String> values = query.get(name);
		return values == null ? "" : values.get(0);
	}

	private static Map<String, List<String>> parseQuery(String rawQuery) throws IOException {
		Map<String, List<String>> query = new ConcurrentHashMap<String, List<String>>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int idx = pair.indexOf('=');
				if (idx > 0) {
					query.computeIfAbsent(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), k -> new ArrayList<String>())
							.add(URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static void replyText(HttpExchange exchange, String text) throws IOException {
		reply(exchange, 200, text.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
