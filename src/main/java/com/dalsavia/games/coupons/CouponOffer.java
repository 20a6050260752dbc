package com.dalsavia.games.coupons;

/**
 * One offer of the offer list, as the backend sends it (id, title, description, imageUrl), with
 * the user's status for it, which validateCoupnsState fills in from the game-user store.
 */
public class CouponOffer {
	String id;
	String title;
	String description;
	String imageUrl;
	CouponOfferStatus coupon_offer_status;

	public String getId() {
		return id;
	}

	public void setCoupon_offer_status(CouponOfferStatus coupon_offer_status) {
		this.coupon_offer_status = coupon_offer_status;
	}
}
