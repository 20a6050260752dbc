/*
 * Setters for the editable profile fields; the id, friend ids, tokens and aliases have no setter
 * here.
 */
package com.dalsavia.games.social;

public interface MutableSocialUser {
	public void setEmail(String email);

	public void setGender(String gender);

	public void setNickName(String nickName);

	public void setFirstName(String firstName);

	public void setMiddleName(String middleName);

	public void setLastName(String lastName);

	public void setBirthdate(String birthdate);

	public void setImageUrl(String imageUrl);
}
