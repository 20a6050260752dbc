/*
 * Holds one user's profile as set at construction; subclasses supply the birthdate conversion and
 * the JSON form. The fields are protected, so subclasses can change them, and the getters return
 * the stored lists themselves rather than copies.
 */
package com.dalsavia.games.social;

import java.util.List;

import org.json.JSONObject;

/**
 * A user of one social network. The birthdate given to the constructor is kept in the form that
 * toISOBirthDate gives back.
 */
public abstract class AbstractSocialUser {
	protected String nid;
	protected String fname;
	protected String mname;
	protected String lname;
	protected String nickName;
	protected String birthday;
	protected String gender;
	protected String email;
	/**
	 * Kept as passed in, so later changes by the caller show through getFriendIds.
	 */
	protected List<String> friendIds;
	protected List<String> tokens;
	protected String imageUrl;
	protected List<String> aliases;

	public AbstractSocialUser(String nid, String fname, String mname, String lname, String nickName, String birthday,
			String gender, String email, List<String> friendIds, List<String> tokens, String imageUrl, List<String> aliases) {
		this.nid = nid;
		this.fname = fname;
		this.mname = mname;
		this.lname = lname;
		this.nickName = nickName;
		// This runs from the constructor before a subclass's own fields are initialized, so an
		// override must not rely on them.
		this.birthday = toISOBirthDate(birthday);
		this.gender = gender;
		this.email = email;
		this.friendIds = friendIds;
		this.tokens = tokens;
		this.imageUrl = imageUrl;
		this.aliases = aliases;
	}

	/**
	 * Receives the constructor's birthday unchecked, so it may be null; its result is what
	 * getBirthdate returns.
	 */
	protected abstract String toISOBirthDate(String birthday);

	public abstract JSONObject toJsonObject();

	public String getNid() {
		return nid;
	}

	public String getFirstName() {
		return fname;
	}

	public String getMiddleName() {
		return mname;
	}

	public String getLastName() {
		return lname;
	}

	public String getNickName() {
		return nickName;
	}

	public String getBirthdate() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getEmail() {
		return email;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public List<String> getFriendIds() {
		return friendIds;
	}

	public List<String> getTokens() {
		return tokens;
	}
}
