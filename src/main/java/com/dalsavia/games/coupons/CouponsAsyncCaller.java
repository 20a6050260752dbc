/*
 * Runs one coupon request off the UI thread and delivers the decoded result back on it.
 * doInBackground picks the CouponsApi call that matches apiType, reads the ids from the name/value
 * map, and keeps the raw reply in the response field. onPostExecute then decrypts that reply with
 * the app key from CouponsSingleton, and callResponseHandler parses it into the matching response
 * class. Failures are reported as onResponseFailed(null).
 */
package com.dalsavia.games.coupons;

import android.os.AsyncTask;
import android.util.Log;

import com.dalsavia.games.client.CouponsApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CouponsAsyncCaller extends AsyncTask<String, Integer, Boolean> {
	private final static String TAG = "CouponsAsyncCaller";
	private Map<String, String> nameValuePairs;
	private boolean status = false;
	private String response;
	private CouponsResponseHandler responseHandler = null;
	/**
	 * Optional second listener; only OFFERS_LIST results are forwarded to it.
	 */
	private CouponsResponseHandler callback = null;
	private CouponsApiType apiType;

	public CouponsAsyncCaller(Map<String, String> nameValuePair,
			CouponsResponseHandler resp, CouponsApiType apiType) {
		this.nameValuePairs = nameValuePair;
		this.responseHandler = resp;
		this.response = null;
		this.apiType = apiType;
	}

	/*
	 * 
	 * If in case we need to notify second listener of response
	 */
	public CouponsAsyncCaller(Map<String, String> nameValuePair,
			CouponsResponseHandler resp, CouponsApiType apiType,
			CouponsResponseHandler callback) {
		this.nameValuePairs = nameValuePair;
		this.responseHandler = resp;
		this.response = null;
		this.apiType = apiType;
		this.callback = callback;
	}

	/**
	 * A null jsonData means the request or the decryption failed; when responseHandler is null
	 * nothing is reported, not even to the second listener.
	 */
	private void callResponseHandler(String jsonData) {
		Log.d(TAG, "callResponseHandler " + jsonData);
		Gson gson = new Gson();
		BaseCouponsResponse res = null;

		switch (apiType) {
		case OFFER_DETAIL:
			if (responseHandler != null) {
				if (jsonData != null) {
					Log.d(TAG, "+++ Got response for coupon detail : " + jsonData);
					res = gson.fromJson(jsonData,
							CouponsOfferDetailResponse.class);
					responseHandler.onResponseSuccess(res);
				} else {
					responseHandler.onResponseFailed(null);
				}
			}
			break;

		case OFFER_REDEEM:
			if (responseHandler != null) {
				if (jsonData != null) {
					res = gson.fromJson(jsonData,
							CouponsOfferRedeemResponse.class);
					responseHandler.onResponseSuccess(res);
				} else {
					responseHandler.onResponseFailed(null);
				}
			}
			break;

		case OFFERS_LIST:
			if (responseHandler != null) {
				if (jsonData != null) {
					res = new CouponsOfferListResponse();

					// The anonymous TypeToken subclass keeps the generic element type that erasure
					// would drop, so Gson builds CouponOffer objects rather than maps; the reply
					// must be a bare JSON array.
					Type listType = new TypeToken<List<CouponOffer>>() {
					}.getType();
					List<CouponOffer> coupons = gson.fromJson(jsonData,
							listType);
					((CouponsOfferListResponse) res).setCoupons(coupons);

					responseHandler.onResponseSuccess(res);

					if (callback != null)
						callback.onResponseSuccess(res);
				} else {
					responseHandler.onResponseFailed(null);

					if (callback != null)
						callback.onResponseFailed(null);
				}
			}
			break;

		// Correctly we do not have any case to reach here
		default:
			break;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			super.onPostExecute(result);
			Log.d(TAG, "onPostExecute: " + result);

			if (result) {
				CouponsAES aes = new CouponsAES();
				String key = CouponsSingleton.getInstance().getAppKey();
				String jsonData = aes.decryptData(response, key);

				callResponseHandler(jsonData);

			} else {
				callResponseHandler(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception from decryption or from a handler call lands here and is turned into a
			// failure report.
			callResponseHandler(null);
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Without parameters no request is made and the task returns false, which
			// onPostExecute turns into onResponseFailed(null).
			if (nameValuePairs == null || nameValuePairs.isEmpty()) {
				Log.e(TAG, "nameValuePairs: empty");
				return false;
			}

			CouponsApi api = new CouponsApi();
			// The base path is read from the singleton on each run, so it has to be set before the
			// task executes.
			api.setBasePath(CouponsSingleton.getInstance().getBasePath());

			switch (apiType) {
			case OFFER_DETAIL:
				status = getOfferDetailResponse(api);
				break;

			case OFFER_REDEEM:
				status = getOfferRedeemResponse(api);
				break;

			case OFFERS_LIST:
				status = getOfferListResponse(api);
				break;

			default:
				status = false;
				break;

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("PromoAsyncCaller", "failed");
			status = false;
		}
		return status;
	}

	/**
	 * Each of these helpers stores the raw encrypted reply in the response field for onPostExecute
	 * and returns true only if the API call did not throw; on false the response field is not
	 * assigned.
	 */
	boolean getOfferListResponse(CouponsApi api) {
		try {
			response = api.getHikeOffers(
					nameValuePairs.get(CouponTokens.BSBID),
					nameValuePairs.get(CouponTokens.GAMEID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	boolean getOfferDetailResponse(CouponsApi api) {
		try {
			response = api.getCouponDetail(
					nameValuePairs.get(CouponTokens.BSBID),
					nameValuePairs.get(CouponTokens.GAMEID),
					nameValuePairs.get(CouponTokens.COUPONID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	boolean getOfferRedeemResponse(CouponsApi api) {
		try {
			response = api.issueCoupon(nameValuePairs.get(CouponTokens.BSBID),
					nameValuePairs.get(CouponTokens.GAMEID), 
					nameValuePairs.get(CouponTokens.COUPONID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Chooses both the API call in doInBackground and the response class in callResponseHandler.
	 */
	public enum CouponsApiType {
		OFFERS_LIST, OFFER_DETAIL, OFFER_REDEEM
	}

	interface CouponsResponseHandler {
		public void onResponseSuccess(BaseCouponsResponse res);

		public void onResponseFailed(BaseCouponsResponse res);
	}
}
