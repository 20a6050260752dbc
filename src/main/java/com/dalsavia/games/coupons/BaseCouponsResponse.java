package com.dalsavia.games.coupons;

import com.google.gson.Gson;

/**
 * What every coupon reply shares: which call it answers and how it ended. getJsonData gives the
 * whole response (its own fields and these two) as Gson JSON.
 */
public abstract class BaseCouponsResponse {

	public enum ResponseStatus {
		SUCCESS, FAIL
	}

	public enum ResponseType {
		LIST, DETAIL, REDEEM
	}

	ResponseStatus responseStatus;
	ResponseType responseType;

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}

	public String getJsonData() {
		return new Gson().toJson(this);
	}
}
