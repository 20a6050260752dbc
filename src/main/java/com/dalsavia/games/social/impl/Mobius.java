package com.dalsavia.games.social.impl;

import android.app.Activity;

import org.json.JSONObject;

public class Mobius {
	private Activity activity;

	public Mobius(Activity activity) {
		this.activity = activity;
	}

	public static MobiusResponse cretaeSocialResoponse(MobiusResponseType type, MobiusResponse.ResponseStatus status,
			MobiusResponseCode code, JSONObject data, Exception exception) {
		return new MobiusResponse(type, status, code, data, exception);
	}
}
