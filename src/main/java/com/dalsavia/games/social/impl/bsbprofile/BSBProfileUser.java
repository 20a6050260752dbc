/*
 * A social user profile that can be edited, saved to local storage and turned into JSON. The
 * constructor passes every field to AbstractSocialUser, and the setters write those inherited
 * fields directly. store hands the whole object to UserStore, and toJsonObject reads it back
 * through the getters.
 */
package com.dalsavia.games.social.impl.bsbprofile;

import android.content.Context;

import com.dalsavia.games.social.AbstractSocialUser;
import com.dalsavia.games.social.MutableSocialUser;
import com.dalsavia.games.social.exceptions.IncompleteConfigException;
import com.dalsavia.games.social.store.StorageException;
import com.dalsavia.games.social.store.StorageSpaceException;
import com.dalsavia.games.social.store.UserStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSBProfileUser extends AbstractSocialUser implements MutableSocialUser {
	public BSBProfileUser(String nid, String fname, String mName, String lName, String nickName, String birthday, String gender, String emailID, List<String> friends, List<String> tokens, String imageURL, List<String> aliases ) {
		super(nid, fname, mName, lName, nickName, birthday, gender, emailID, friends, tokens, imageURL, aliases);
	}

	/**
	 * Returns null for every input, so no ISO birth date is derived for this user type.
	 */
	@Override protected String toISOBirthDate(String birthday) {
		return null;
	}

	@Override public void setEmail(String email) {
		this.email = email;
	}

	@Override public void setGender(String gender) {
		this.gender = gender;
	}

	@Override public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override public void setFirstName(String firstName) {
		this.fname = firstName;
	}

	@Override public void setMiddleName(String middleName) {
		this.mname = middleName;
	}

	@Override public void setLastName(String lastName) {
		this.lname = lastName;
	}

	@Override public void setBirthdate(String birthdate) {
		this.birthday = birthdate;
	}

	@Override public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}


	/**
	 * Creates a fresh UserStore on each call. Storage failures are logged and then rethrown
	 * unchanged, so the caller still has to handle them.
	 */
	public void store(Context context) throws IncompleteConfigException, StorageException, StorageSpaceException {
		UserStore localUserStore = new UserStore(context);

		try {
			localUserStore.set(this);

		} catch (StorageException e) {
			e.printStackTrace();
			throw e;
		} catch (StorageSpaceException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * org.json's put drops the key when the value is null, so absent profile fields are missing
	 * from the output rather than written as null. On JSONException the partly filled object is
	 * still returned.
	 */
	@Override public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("nid", this.getNid());
			jobj.put("fname", this.getFirstName());
			jobj.put("mname", this.getMiddleName());
			jobj.put("lname", this.getLastName());
			jobj.put("nickName", this.getNickName());
			jobj.put("email", this.getEmail());
			jobj.put("birthdate", this.getBirthdate());
			jobj.put("gender", this.getGender());
			jobj.put("imageUrl", this.getImageUrl());
			// Lists are copied element by element into JSON arrays so they serialize as arrays,
			// not as strings.
			JSONArray aliasesArray = new JSONArray();
			for (String curString : this.getAliases()) {
				aliasesArray.put(curString);
			}
			jobj.put("aliases", aliasesArray);
			
			JSONArray friendsArray = new JSONArray();
			for (String curString : this.getFriendIds()) {
				friendsArray.put(curString);
			}
			jobj.put("friendIds", friendsArray);
			
			JSONArray tokenArray = new JSONArray();
			for (String curString : this.getTokens()) {
				tokenArray.put(curString);
			}
			// Tokens are stored under the singular key "token", so readers must use that name.
			jobj.put("token", tokenArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

}
