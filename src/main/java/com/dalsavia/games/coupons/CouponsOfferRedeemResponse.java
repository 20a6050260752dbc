package com.dalsavia.games.coupons;

/**
 * The backend's reply to a redeem (couponId, statusCode, statusDescription, couponCode), and what
 * describe() makes of it for the UI: the text to show and whether the user had redeemed it before.
 */
public class CouponsOfferRedeemResponse extends BaseCouponsResponse {
	String couponId;
	int statusCode;
	String statusDescription;
	String couponCode;
	String message;
	boolean alreadyRedeemed;

	void describe() {
		message = PromoStatusCode.getStatusDescription(statusCode, statusDescription);
		alreadyRedeemed = PromoStatusCode.isAlreadyRedeemed(statusCode);
	}

	boolean isRedeemed() {
		return statusCode == PromoStatusCode.REDEEM_SUCCESSFUL.getStatusCode();
	}
}
