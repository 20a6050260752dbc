package com.dalsavia.games.coupons;

/**
 * The user's status for one offer, kept as Gson JSON in the game-user store under
 * CouponsUtils.getCouponStatusKey(offer id): whether the user has redeemed it, and the coupon code
 * the redeem gave. The default (nothing stored) is not redeemed, with no code.
 */
public class CouponOfferStatus {
	boolean redeemed;
	String couponCode;

	public CouponOfferStatus(boolean redeemed, String couponCode) {
		this.redeemed = redeemed;
		this.couponCode = couponCode;
	}

	public static CouponOfferStatus getDefaultObject() {
		return new CouponOfferStatus(false, null);
	}
}
