package com.dalsavia.games.coupons;

import android.content.Context;
import android.util.Log;

import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.exceptions.UserStorageNotInitializedException;
import com.dalsavia.games.social.impl.Mobius;
import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.dalsavia.games.social.impl.MobiusResponseCode;
import com.dalsavia.games.social.impl.MobiusResponseType;
import com.dalsavia.games.social.store.GameUserStore;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The coupons state of the app: the app key and backend path the calls use, the last offer list
 * and its flags, and the callback of the last started call. start runs one call; one call at a
 * time: a new start takes the place of the callback of the call before.
 */
public class CouponsSingleton {
	private final static String TAG = "CouponsSingleton";
	private static CouponsSingleton instance;

	private Context context;
	private String appKey;
	private String basePath;
	private boolean initDone = false;
	private boolean downloadingConfig = false;
	private boolean dataValidated = false;
	private CouponsOfferListResponse couponsOfferList;
	private MobiusResponseCallback callback;

	public static synchronized CouponsSingleton getInstance() {
		if (instance == null) {
			instance = new CouponsSingleton();
		}
		return instance;
	}

	/**
	 * Runs one coupon call of type for the user and game (couponId is for the detail and the
	 * redeem, else null). The callback gets COUPONS_SUCCESS with {"data": the response's JSON}, or
	 * COUPONS_FAIL: with no data when the call failed, with the reply when a redeem was refused.
	 */
	public void start(Context context, String appKey, String basePath, String bsbId, String gameId,
			CouponsAsyncCaller.CouponsApiType type, String couponId, MobiusResponseCallback callback) {
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		this.basePath = basePath;
		this.callback = callback;

		Map<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put(CouponTokens.BSBID, bsbId);
		nameValuePairs.put(CouponTokens.GAMEID, gameId);
		if (couponId != null) {
			nameValuePairs.put(CouponTokens.COUPONID, couponId);
		}

		if (type == CouponsAsyncCaller.CouponsApiType.OFFERS_LIST) {
			new CouponsAsyncCaller(nameValuePairs, new CouponsOfferListResponseHandler(), type,
					new CallerResponseHandler()).execute();
		} else {
			new CouponsAsyncCaller(nameValuePairs, new CallerResponseHandler(), type).execute();
		}
	}

	public String getAppKey() {
		return appKey;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setInitDone(boolean initDone) {
		this.initDone = initDone;
	}

	public void setDownloadingConfig(boolean downloadingConfig) {
		this.downloadingConfig = downloadingConfig;
	}

	public void setCouponsOfferList(CouponsOfferListResponse couponsOfferList) {
		this.couponsOfferList = couponsOfferList;
	}

	public CouponsOfferListResponse getCouponsOfferList() {
		return couponsOfferList;
	}

	public void setDataValidated(boolean dataValidated) {
		this.dataValidated = dataValidated;
	}

	public boolean isDataValidated() {
		return dataValidated;
	}

	/**
	 * The signed-in user's value of the game-user store field key, or null.
	 */
	public String getGameUserCouponValue(String key) throws IncompleteConfigException,
			UserStorageNotInitializedException {
		return new GameUserStore(context).getValue(key);
	}

	/**
	 * Hands the response to the callback of the last started call.
	 */
	public void updateCouponsUiData(BaseCouponsResponse res) {
		String jsonData = res.getJsonData();
		Log.d(TAG, "updateCouponsUiData " + jsonData);
		try {
			notifyCaller(res.getResponseStatus() == BaseCouponsResponse.ResponseStatus.SUCCESS,
					new JSONObject().put("data", new JSONObject(jsonData)));
		} catch (JSONException e) {
			e.printStackTrace();
			notifyCaller(false, null);
		}
	}

	/**
	 * Builds the redeem's text, and after a successful redeem stores the coupon's new status in
	 * the game-user store, so that the next offer list shows it.
	 */
	private void updateCouponRedeemResponse(CouponsOfferRedeemResponse res) {
		res.describe();
		res.setResponseType(BaseCouponsResponse.ResponseType.REDEEM);
		if (res.isRedeemed()) {
			res.setResponseStatus(BaseCouponsResponse.ResponseStatus.SUCCESS);
			try {
				new GameUserStore(context).setValue(CouponsUtils.getCouponStatusKey(res.couponId),
						new Gson().toJson(new CouponOfferStatus(true, res.couponCode)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			res.setResponseStatus(BaseCouponsResponse.ResponseStatus.FAIL);
		}
		updateCouponsUiData(res);
	}

	private void notifyCaller(boolean success, JSONObject data) {
		callback.onCompleted(Mobius.cretaeSocialResoponse(MobiusResponseType.COUPONS,
				success ? MobiusResponse.ResponseStatus.SUCCESS : MobiusResponse.ResponseStatus.FAILED,
				success ? MobiusResponseCode.COUPONS_SUCCESS : MobiusResponseCode.COUPONS_FAIL, data, null));
	}

	/**
	 * Hands a detail or redeem reply to the caller, and tells it of a failed call of any type (the
	 * offer list's reply CouponsOfferListResponseHandler hands on itself).
	 */
	private class CallerResponseHandler implements CouponsAsyncCaller.CouponsResponseHandler {

		@Override
		public void onResponseSuccess(BaseCouponsResponse res) {
			if (res instanceof CouponsOfferDetailResponse) {
				res.setResponseStatus(BaseCouponsResponse.ResponseStatus.SUCCESS);
				res.setResponseType(BaseCouponsResponse.ResponseType.DETAIL);
				updateCouponsUiData(res);
			} else if (res instanceof CouponsOfferRedeemResponse) {
				updateCouponRedeemResponse((CouponsOfferRedeemResponse) res);
			}
		}

		@Override
		public void onResponseFailed(BaseCouponsResponse res) {
			Log.d(TAG, "onResponseFailed");
			notifyCaller(false, null);
		}
	}
}
