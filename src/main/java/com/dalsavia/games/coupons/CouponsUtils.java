package com.dalsavia.games.coupons;

public class CouponsUtils {

	/**
	 * The game-user store field that holds the status of the offer couponId: "COUPON_STATUS_" + id.
	 */
	public static String getCouponStatusKey(String couponId) {
		return "COUPON_STATUS_" + couponId;
	}
}
