/*
 * Facebook flavour of AbstractSocialUser that adds a request token and a silhouette flag. One
 * constructor exists for each combination of these two extras, and anything not passed stays null
 * or false. It overrides birthdate conversion to reorder Facebook's slash-separated dates, and
 * builds a JSON object holding the base fields, both extras and the three string lists.
 */
package com.dalsavia.games.social.impl.facebook;

import android.util.Log;

import com.dalsavia.games.social.AbstractSocialUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBUser extends AbstractSocialUser {

	/**
	 * Null unless one of the constructors taking a request token is used.
	 */
	private String fbRequestToken = null;
	/**
	 * Defaults to false; it is written to JSON under the key "is_silhouette".
	 */
	private boolean isSilhoutte = false;

	public FBUser(String nid, String fname, String mname, String lname,
			String nickName, String birthdate, String gender, String email,
			List<String> friendIds, List<String> tokens, String imageUrl,
			List<String> aliases) {
		super(nid, fname, mname, lname, nickName, birthdate, gender, email,
				friendIds, tokens, imageUrl, aliases);

	}

	public FBUser(String nid, String fname, String mname, String lname,
			String nickName, String birthdate, String gender, String email,
			List<String> friendIds, List<String> tokens, String imageUrl,
			List<String> aliases, String fbRequestToken) {

		super(nid, fname, mname, lname, nickName, birthdate, gender, email,
				friendIds, tokens, imageUrl, aliases);
		this.fbRequestToken = fbRequestToken;
	}
	
	public FBUser(String nid, String fname, String mname, String lname,
			String nickName, String birthdate, String gender, String email,
			List<String> friendIds, List<String> tokens, String imageUrl,
			List<String> aliases, String fbRequestToken,boolean isSilhoutte) {

		super(nid, fname, mname, lname, nickName, birthdate, gender, email,
				friendIds, tokens, imageUrl, aliases);
		this.isSilhoutte = isSilhoutte;
		this.fbRequestToken = fbRequestToken;
	}
	
	public FBUser(String nid, String fname, String mname, String lname,
			String nickName, String birthdate, String gender, String email,
			List<String> friendIds, List<String> tokens, String imageUrl,
			List<String> aliases, boolean isSilhoutte) {

		super(nid, fname, mname, lname, nickName, birthdate, gender, email,
				friendIds, tokens, imageUrl, aliases);
		this.isSilhoutte = isSilhoutte;
	}

	public boolean isSilhoutte() {
		return isSilhoutte;
	}
	@Override
	protected String toISOBirthDate(String birthdate){
		// MM/DD/YYYY -> YYYY/MM/DD; anything without three parts yields null
		String newFormat = null;
		if (birthdate != null) {
			Log.d("FBUser", "BD : " + birthdate);
			// Example: "07/04/1990" splits into ["07","04","1990"] and becomes "1990/07/04". A
			// value with only two parts, such as "07/04", yields null. Parts beyond the third are
			// ignored, and the result keeps '/' as the separator.
			final String[] bdParts = birthdate.split("\\/");
			if (bdParts.length > 2) {
				newFormat = new StringBuilder(bdParts[2]).append('/')
						.append(bdParts[0]).append('/').append(bdParts[1])
						.toString();
			}
		}
		return newFormat;
	}
	public String getFBRequestToken() {
		return fbRequestToken;
	}
	@Override
	public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so a missing token, name, email
			// and so on is absent from the output rather than stored as null.
			jobj.put("fbRequestToken", fbRequestToken);
			jobj.put("nid", getNid());
			jobj.put("fname", getFirstName());
			jobj.put("mname", getMiddleName());
			jobj.put("lname", getLastName());
			jobj.put("email", getEmail());
			jobj.put("birthdate", getBirthdate());
			jobj.put("gender", getGender());
			jobj.put("imageUrl", getImageUrl());
			jobj.put("nickName", getNickName());
			jobj.put("is_silhouette", isSilhoutte());
			{
				JSONArray jarr = new JSONArray();
				List<String> aliases = getAliases();
				// The aliases, friendIds and tokens lists must not be null. A null list throws
				// NullPointerException, which the JSONException catch below does not handle.
				for (String alias : aliases) {
					jarr.put(alias);
				}
				jobj.put("aliases", jarr);
			}

			{
				JSONArray jarr = new JSONArray();
				List<String> friendIds = getFriendIds();
				for (String friendId : friendIds) {
					jarr.put(friendId);
				}
				jobj.put("friendIds", jarr);
			}
			{
				JSONArray jarr = new JSONArray();
				List<String> tokens = getTokens();
				for (String token : tokens) {
					jarr.put(token);
				}
				// Tokens go under the singular key "token".
				jobj.put("token", jarr);
			}

		} catch (JSONException e) {
			// On a JSONException, the object is returned with only the fields put before the
			// failure.
			e.printStackTrace();
		}
		/*
		 * JSON Structure FBUser ---------------- fbRequestToken nid fname mname
		 * lname email birthdate gender imageUrl nickName is_silhouette
		 * aliases [] friendIds [] token []
		 */
		return jobj;
	}
}
