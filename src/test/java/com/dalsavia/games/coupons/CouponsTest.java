/*
 * Runs the coupon flow against a local BackendServer that holds two offers for game g1: c1 with a
 * title and c2 without. Each request goes through CouponsSingleton via call, which appends replies
 * to a shared list and blocks until one more arrives, so tests read replies in the order they made
 * them. Redeem results are checked again through a later offer list, showing that statuses from
 * redeeming and from GameUserStore are merged into the list. The remaining tests cover a
 * mismatched key, an empty parameter map and the status-description strings.
 */
package com.dalsavia.games.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsavia.games.TestSupport;
import com.dalsavia.games.backend.BackendServer;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.bsbprofile.BSBProfileUser;
import com.dalsavia.games.social.store.GameUserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
	private BackendServer server;
	/**
	 * Collects every reply from call; call reads the entry at the size it saw before starting, so
	 * this list must only grow.
	 */
	private final List<MobiusResponse> responses = new ArrayList<MobiusResponse>();

	@Before
	public void setUp() throws Exception {
		server = new BackendServer(null);
		server.start();
		// Replies only succeed when the key passed to call matches this one;
		// replyThatDoesNotDecryptFails passes a different key.
		server.setAppKey("app-key");
		server.addCouponOffer("g1", new JSONObject().put("id", "c1").put("title", "Ten off"));
		server.addCouponOffer("g1", new JSONObject().put("id", "c2"));
		TestSupport.setMeta("GAME_ID", "g1");
		TestSupport.setMeta("BACKEND_BASE_PATH", server.getBaseUrl());
		List<String> none = Collections.emptyList();
		// Stores user u1, the id that call sends with every request, before any test runs.
		new BSBProfileUser("u1", null, null, null, null, null, null, null, none, none, null, none)
				.store(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Starts one coupons request and waits for its reply: with two replies already collected,
	 * before is 2, and the method returns responses.get(2) once the size passes 2.
	 */
	private MobiusResponse call(CouponsAsyncCaller.CouponsApiType type, String couponId, String key) throws Exception {
		final int before = responses.size();
		CouponsSingleton.getInstance().start(RuntimeEnvironment.getApplication(), key, server.getBaseUrl(), "u1",
				"g1", type, couponId, responses::add);
		TestSupport.waitFor(() -> responses.size() > before);
		return responses.get(before);
	}

	/**
	 * Digs out coupons[index].coupon_offer_status from a list reply; index 0 is c1 and index 1 is
	 * c2, the order in which the offers were added.
	 */
	private static JSONObject status(MobiusResponse res, int index) throws Exception {
		return res.getData().getJSONObject("data").getJSONArray("coupons").getJSONObject(index)
				.getJSONObject("coupon_offer_status");
	}

	@Test
	public void offerListMergesStoredStatuses() throws Exception {
		// Seeds a redeemed status for c1 locally; the server knows nothing of it, so AB12 can only
		// come from the stored value.
		new GameUserStore(RuntimeEnvironment.getApplication()).setValue(CouponsUtils.getCouponStatusKey("c1"),
				"{\"redeemed\":true,\"couponCode\":\"AB12\"}");
		// Cleared first, so the true read at the end shows that the list request set it.
		CouponsSingleton.getInstance().setDataValidated(false);
		MobiusResponse res = call(CouponsAsyncCaller.CouponsApiType.OFFERS_LIST, null, "app-key");

		assertEquals(MobiusResponseCode.COUPONS_SUCCESS, res.getCode());
		JSONArray coupons = res.getData().getJSONObject("data").getJSONArray("coupons");
		assertEquals(2, coupons.length());
		assertEquals("Ten off", coupons.getJSONObject(0).getString("title"));
		assertEquals("AB12", status(res, 0).getString("couponCode"));
		assertFalse(status(res, 1).getBoolean("redeemed"));
		assertTrue(CouponsSingleton.getInstance().isDataValidated());
		assertEquals("c2", CouponsSingleton.getInstance().getCouponsOfferList().getCouponsOffer("c2").getId());
		assertNull(CouponsSingleton.getInstance().getCouponsOfferList().getCouponsOffer("c9"));
	}

	@Test
	public void offerDetail() throws Exception {
		MobiusResponse res = call(CouponsAsyncCaller.CouponsApiType.OFFER_DETAIL, "c1", "app-key");
		assertEquals(MobiusResponseCode.COUPONS_SUCCESS, res.getCode());
		assertEquals("Ten off", res.getData().getJSONObject("data").getString("title"));
		assertEquals("DETAIL", res.getData().getJSONObject("data").getString("responseType"));

		// c9 was never added as an offer, so the detail request fails.
		assertEquals(MobiusResponseCode.COUPONS_FAIL,
				call(CouponsAsyncCaller.CouponsApiType.OFFER_DETAIL, "c9", "app-key").getCode());
	}

	@Test
	public void redeemThenAgainThenListShowsStatus() throws Exception {
		MobiusResponse res = call(CouponsAsyncCaller.CouponsApiType.OFFER_REDEEM, "c2", "app-key");
		JSONObject data = res.getData().getJSONObject("data");
		assertEquals(MobiusResponseCode.COUPONS_SUCCESS, res.getCode());
		assertEquals("Reward Redeem Success", data.getString("message"));
		assertFalse(data.getBoolean("alreadyRedeemed"));
		String code = data.getString("couponCode");

		// Redeeming the same coupon again fails, with code 536 prefixed to the message and
		// alreadyRedeemed set.
		res = call(CouponsAsyncCaller.CouponsApiType.OFFER_REDEEM, "c2", "app-key");
		data = res.getData().getJSONObject("data");
		assertEquals(MobiusResponseCode.COUPONS_FAIL, res.getCode());
		assertEquals("536: Coupon already redeemed", data.getString("message"));
		assertTrue(data.getBoolean("alreadyRedeemed"));

		// c2 at index 1 now carries the code from the first redeem, while c1 stays unredeemed.
		res = call(CouponsAsyncCaller.CouponsApiType.OFFERS_LIST, null, "app-key");
		assertTrue(status(res, 1).getBoolean("redeemed"));
		assertEquals(code, status(res, 1).getString("couponCode"));
		assertFalse(status(res, 0).getBoolean("redeemed"));
	}

	@Test
	public void replyThatDoesNotDecryptFails() throws Exception {
		// Differs from the app-key set on the server, so the reply fails with no data at all.
		MobiusResponse res = call(CouponsAsyncCaller.CouponsApiType.OFFERS_LIST, null, "other-key");
		assertEquals(MobiusResponseCode.COUPONS_FAIL, res.getCode());
		assertNull(res.getData());
	}

	@Test
	public void emptyParameterMapFails() throws Exception {
		final List<String> got = new ArrayList<String>();
		// An empty map goes straight to CouponsAsyncCaller without the singleton; only
		// onResponseFailed fires, which got records as [failed].
		new CouponsAsyncCaller(new HashMap<String, String>(), new CouponsAsyncCaller.CouponsResponseHandler() {
			public void onResponseSuccess(BaseCouponsResponse res) {
				got.add("success");
			}

			public void onResponseFailed(BaseCouponsResponse res) {
				got.add("failed");
			}
		}, CouponsAsyncCaller.CouponsApiType.OFFER_DETAIL).execute();
		TestSupport.waitFor(() -> !got.isEmpty());
		assertEquals("[failed]", got.toString());
	}

	@Test
	public void statusDescriptions() {
		// Code 200 ignores the given text and 540 prefixes its code to it; 999 and 531 drop the
		// text and fall back to Please try later, even when the text is empty.
		assertEquals("Reward Redeem Success", PromoStatusCode.getStatusDescription(200, "Coupon issued"));
		assertEquals("540: Limit reached", PromoStatusCode.getStatusDescription(540, "Limit reached"));
		assertEquals("999: Please try later", PromoStatusCode.getStatusDescription(999, "Odd"));
		assertEquals("531: Please try later", PromoStatusCode.getStatusDescription(531, ""));
	}
}
