package com.dalsavia.games.coupons;

/**
 * The detail of one offer, as the backend sends it: the same fields as a CouponOffer of the list.
 */
public class CouponsOfferDetailResponse extends BaseCouponsResponse {
	String id;
	String title;
	String description;
	String imageUrl;
}
