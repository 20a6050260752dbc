package com.dalsavia.games.coupons;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the backend's coupon replies: Base64 text of AES/ECB/PKCS5Padding, whose AES key is the
 * first 16 bytes of SHA-1 of the app key's UTF-8 bytes. A wrong key or damaged text throws.
 */
public class CouponsAES {

	public String decryptData(String text, String key) throws GeneralSecurityException,
			UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
