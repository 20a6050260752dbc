package com.dalsavia.games.coupons;

/**
 * The names of a coupon call's parameters in CouponsAsyncCaller's map.
 */
public class CouponTokens {
	public final static String BSBID = "bsbId";
	public final static String GAMEID = "gameId";
	public final static String COUPONID = "couponId";
}
