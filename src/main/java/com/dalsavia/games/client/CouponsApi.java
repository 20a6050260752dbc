/*
 * Builds the three coupon requests from basePath, a path and a URL-encoded query and passes them
 * to ApiInvoker: offers and detail use GET, issue uses POST with no body.
 */
package com.dalsavia.games.client;

import com.wordnik.swagger.ApiException;
import com.wordnik.swagger.ApiInvoker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The backend's coupon calls. Each gives back the reply's text as sent, encrypted (CouponsAES
 * decrypts it); a failed call throws ApiException.
 */
public class CouponsApi {
	/**
	 * Empty until setBasePath, so earlier calls use a bare path such as /coupons/offers?...
	 */
	String basePath = "";

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getHikeOffers(String bsbId, String gameId) throws ApiException {
		return ApiInvoker.invokeAPI(basePath + "/coupons/offers?" + param("bsbId", bsbId) + "&"
				+ param("gameId", gameId), "GET", null);
	}

	public String getCouponDetail(String bsbId, String gameId, String couponId) throws ApiException {
		return ApiInvoker.invokeAPI(basePath + "/coupons/detail?" + param("bsbId", bsbId) + "&"
				+ param("gameId", gameId) + "&" + param("couponId", couponId), "GET", null);
	}

	public String issueCoupon(String bsbId, String gameId, String couponId) throws ApiException {
		return ApiInvoker.invokeAPI(basePath + "/coupons/issue?" + param("bsbId", bsbId) + "&"
				+ param("gameId", gameId) + "&" + param("couponId", couponId), "POST", null);
	}

	private static String param(String name, String value) throws ApiException {
		try {
			// Form encoding: a space becomes + and & becomes %26; a null value throws
			// NullPointerException.
			return name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support; code 0 carries no HTTP status.
			throw new ApiException(0, e.getMessage());
		}
	}
}
