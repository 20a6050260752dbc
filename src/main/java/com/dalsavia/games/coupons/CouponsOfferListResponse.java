/*
 * Holds the coupon offers returned by the list request, with lookup by coupon id and Gson
 * serialization of the whole object.
 */
package com.dalsavia.games.coupons;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CouponsOfferListResponse extends BaseCouponsResponse {

	List<CouponOffer> coupons = new ArrayList<CouponOffer>();

	public List<CouponOffer> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponOffer> coupons) {
		this.coupons = coupons;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints the count before the list, so two offers give "2-[...]".
		sb.append(coupons.size()).append("-").append(coupons.toString());

		return sb.toString();
	}

	public CouponOffer getCouponsOffer(String couponId) {
		// Linear scan that returns the first offer whose id matches, or null when none match.
		for (CouponOffer offer : coupons)
			if (offer.getId().equals(couponId))
				return offer;

		return null;
	}
	@Override
	public String getJsonData() {
		
		String jsonData = null;
		try {
			Gson gson = new Gson();
			jsonData = gson.toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return jsonData;
	}
}
