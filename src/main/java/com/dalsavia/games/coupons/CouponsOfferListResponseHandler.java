/*
 * Handles the result of the offer list request: on success it stores the list in CouponsSingleton,
 * overlays each offer's locally saved status and pushes the tagged response to the UI; on failure
 * it clears the init and downloading flags.
 */
package com.dalsavia.games.coupons;

import android.util.Log;

import com.google.gson.Gson;

public class CouponsOfferListResponseHandler implements
		CouponsAsyncCaller.CouponsResponseHandler {
	private final static String TAG = "CouponsOfferListResponseHandler";

	/*
	 * On Response Success: stores the offer list, validates the state of each
	 * coupon against the locally stored values and notifies the instances
	 * waiting for Coupons Data
	 */
	@Override
	public void onResponseSuccess(BaseCouponsResponse res) {

		Log.d(TAG, "onResponseSuccess " + res.toString());
		CouponsSingleton.getInstance().setInitDone(true);
		CouponsSingleton.getInstance().setDownloadingConfig(true);
		// The list must be stored before validateCoupnsState runs, because that method reads it
		// back from the singleton.
		CouponsSingleton.getInstance().setCouponsOfferList(
				(CouponsOfferListResponse) res);
		this.validateCoupnsState();
		res.setResponseStatus(BaseCouponsResponse.ResponseStatus.SUCCESS);
		res.setResponseType(BaseCouponsResponse.ResponseType.LIST);
		CouponsSingleton.getInstance().updateCouponsUiData(res);

	}

	@Override
	public void onResponseFailed(BaseCouponsResponse res) {

		Log.d(TAG, "onResponseFailed ");
		CouponsSingleton.getInstance().setInitDone(false);
		CouponsSingleton.getInstance().setDownloadingConfig(false);
		// CouponsAsyncCaller passes null here, so its failures only change the flags and send no
		// UI update.
		if (res != null) {
			res.setResponseStatus(BaseCouponsResponse.ResponseStatus.FAIL);
			res.setResponseType(BaseCouponsResponse.ResponseType.LIST);
			CouponsSingleton.getInstance().updateCouponsUiData(res);
		}
	}

	public void validateCoupnsState() {

		CouponsOfferListResponse couponOffers = CouponsSingleton.getInstance()
				.getCouponsOfferList();

		if (couponOffers == null) {
			Log.d(TAG, "validateCoupnsState: CouponsOfferList is null");
			return;
		}

		try {
			for (CouponOffer offer : couponOffers.getCoupons()) {

				String couponId = offer.getId();

				// Status is stored locally as JSON under a key derived from the coupon id; with no
				// stored value the offer gets the default status.
				String offerState = CouponsSingleton.getInstance()
						.getGameUserCouponValue(
								CouponsUtils.getCouponStatusKey(couponId));

				Gson gson = new Gson();
				if (offerState == null) {
					Log.d(TAG,
							"updateCouponRedeemResponse : Coupons seems not unlocked in local store");
					offer.setCoupon_offer_status(CouponOfferStatus
							.getDefaultObject());
				} else {
					CouponOfferStatus offerStatus = gson.fromJson(offerState,
							CouponOfferStatus.class);
					offer.setCoupon_offer_status(offerStatus);
				}
			}
			// Reached only after every offer was processed; an exception part way leaves the
			// remaining offers untouched and does not set this flag.
			CouponsSingleton.getInstance().setDataValidated(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
