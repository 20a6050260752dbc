/*
 * Checks two user types under Robolectric. A stored BSBProfileUser's id becomes readable from
 * UserStore under the BSB network name. FBUser and BSBProfileUser each give a fixed set of JSON
 * keys. A Facebook birthday "07/04/1990" is reordered to "1990/07/04", and "07/1990", which has no
 * day, gives null.
 */
package com.dalsavia.games.social.impl.bsbprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalsavia.games.social.SocialNetworkID;
import com.dalsavia.games.social.impl.facebook.FBUser;
import com.dalsavia.games.social.store.UserStore;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialUsersTest {

	/**
	 * The tests check only ids, keys and birthdates, so every list argument shares this
	 * one-element list.
	 */
	private static final List<String> LIST = Arrays.asList("x");

	@Test
	public void storedBsbUserIsFoundByNid() throws Exception {
		// A separate UserStore, built from the same application context, reads the id back, so the
		// id has to pass through what store writes and not through this object.
		new BSBProfileUser("bsb-1", "A", "B", "C", "nick", null, "m", "a@b.c", LIST, LIST, "u", LIST)
				.store(RuntimeEnvironment.getApplication());
		assertEquals("bsb-1", new UserStore(RuntimeEnvironment.getApplication()).getNid(SocialNetworkID.SNID_BSB.getName()));
	}

	@Test
	public void jsonKeysAndBirthdates() {
		FBUser fb = new FBUser("fb-1", "A", "B", "C", "nick", "07/04/1990", "m", "a@b.c", LIST, LIST, "u", LIST, "req", true);
		assertEquals("1990/07/04", fb.getBirthdate());
		// keys() sorts the keys, so the order JSONObject returns them in does not matter. Any key
		// added to or dropped from toJsonObject breaks this string. It differs from the BSB set
		// only by fbRequestToken and is_silhouette.
		assertEquals("[aliases, birthdate, email, fbRequestToken, fname, friendIds, gender, imageUrl, is_silhouette, "
				+ "lname, mname, nickName, nid, token]", keys(fb.toJsonObject()));
		BSBProfileUser bsb = new BSBProfileUser("bsb-1", "A", "B", "C", "nick", null, "m", "a@b.c", LIST, LIST, "u", LIST);
		// The birthdate is given here already in the YYYY/MM/DD form, so no conversion is checked
		// for BSB users.
		bsb.setBirthdate("1990/07/04");
		assertEquals("[aliases, birthdate, email, fname, friendIds, gender, imageUrl, lname, mname, nickName, nid, token]",
				keys(bsb.toJsonObject()));
		// This uses the shorter FBUser constructor, and a birthday with no day gives null, not a
		// partial date.
		assertNull(new FBUser("f", null, null, null, null, "07/1990", null, null, LIST, LIST, null, LIST).getBirthdate());
	}

	/**
	 * A TreeSet sorts the keys and drops duplicates, and its toString gives the "[a, b]" form the
	 * assertions compare.
	 */
	private static String keys(JSONObject json) {
		TreeSet<String> keys = new TreeSet<String>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys.toString();
	}
}
