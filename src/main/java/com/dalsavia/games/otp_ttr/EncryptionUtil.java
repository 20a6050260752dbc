/*
 * Builds short time-based tokens and encrypted secrets for an msisdn using AES with a key derived
 * once, at class load, from a SHA-1 hash of a fixed phrase. A token is the last otpSize base-36
 * characters of the encrypted "msisdn|window" text, where the window is the current millis divided
 * by windowSize. Validation recomputes the token for the current and the previous window.
 * generateSecrete and decodeSecret round-trip "millis|msisdn" through encryptAndEncode and
 * decodeAndDecrypt, and generateKey hashes the app's first signing certificate. All state is
 * static and shared.
 */
package com.dalsavia.games.otp_ttr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    private static SecretKeySpec secretKeySpec = null;
	/**
	 * 300000 ms is five minutes per window.
	 */
	final private static long DEFAULT_WINDOW_SIZE = 300000;
	/**
	 * Generation and validation both divide by this, so changing it between the two makes a token
	 * unmatched.
	 */
	private static long windowSize = EncryptionUtil.DEFAULT_WINDOW_SIZE;
	/**
	 * Count of trailing base-36 characters kept as the token.
	 */
	private static int otpSize = 5;

	static {
		final String SECRET_PHRASE = "YOUR_SECRET_PHRASE";
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] key = sha.digest(SECRET_PHRASE.getBytes("UTF-8"));
			// SHA-1 yields 20 bytes; keeping the first 16 gives an AES-128 key.
			key = Arrays.copyOf(key, 128 / 8);
			secretKeySpec = new SecretKeySpec(key, "AES");
		} catch (NoSuchAlgorithmException e) {
			System.out.println("Error initializing EncryptionUtil");
			e.printStackTrace();
			System.out.println("Unable to initialize EncryptionUtil." + e);
			// Rethrowing makes class initialisation fail, so no method can run without a key.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println("Unable to initialize EncryptionUtil." + e);
			throw new RuntimeException(e);
		}
	}

	public static String getOtpToken(String msisdn) throws Exception {
		// Integer division: at 1,000,000,000 ms with a 300000 window this is 3333.
		long currWindow = System.currentTimeMillis() / windowSize;
		System.out.println("getOtpToken: currWindow:" + currWindow);
		String token = encryptAndEncode(msisdn + "|" + currWindow);
		token = token.substring(token.length() - otpSize, token.length()) ;
		System.out.println("msisdn:" + msisdn + " generated token");
		return token;
	}

	public static boolean isValidOtpToken(String msisdn, String otpToken)
			throws Exception {
		boolean isValid = false;
		long currWindow = System.currentTimeMillis() / windowSize;
		System.out.println("isValidOtpToken: getOtpToken: currWindow:"
				+ currWindow);
		String token = encryptAndEncode(msisdn + "|" + currWindow);
		token = token.substring(token.length() - otpSize, token.length());
		// A null otpToken throws NullPointerException here.
		if (otpToken.equals(token)) {
			isValid = true;
		} else {
			// check against previous window string
			token = encryptAndEncode(msisdn + "|" + (currWindow - 1));
			// A token made in window 3333 still passes at 3334 but fails at 3335.
			token = token.substring(token.length() - otpSize, token.length());
			if (otpToken.equals(token)) {
				isValid = true;
			}
		}
		return isValid;
	}

	public static String encryptAndEncode(String plainText) throws Exception {
		try {
			// Plain "AES" uses ECB with PKCS5 padding in the standard providers, so equal input
			// always gives equal output, which lets validation recompute tokens.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, EncryptionUtil.secretKeySpec);
			// Encodes with the platform default charset, while decryption decodes as UTF-8.
			byte[] encryptedTextBytes = cipher.doFinal(plainText.getBytes());
			// The bytes are read as a signed two's-complement number, so a leading high bit makes
			// it negative and the base-36 text starts with '-'.
			BigInteger encryptedNumber = new BigInteger(encryptedTextBytes);
			return encryptedNumber.toString(36);
		} catch (GeneralSecurityException e) {
			System.out.println("Erro encrying data" + e);
			e.printStackTrace();
			throw e;
		}
	}

	public static String decodeAndDecrypt(String encryptedAndEncodedText)
			throws Exception {
		try {
			BigInteger encryptedNumber = new BigInteger(
					encryptedAndEncodedText, 36);
			byte[] encryptedTextBytes = encryptedNumber.toByteArray();
			// toByteArray drops leading sign bytes; put them back to fill whole AES blocks
			int missing = (16 - encryptedTextBytes.length % 16) % 16;
			if (missing > 0) {
				byte[] fullBytes = new byte[encryptedTextBytes.length + missing];
				// Sign-extends: 0xFF bytes for a negative number, zero bytes otherwise.
				Arrays.fill(fullBytes, 0, missing, (byte) (encryptedNumber.signum() < 0 ? -1 : 0));
				System.arraycopy(encryptedTextBytes, 0, fullBytes, missing, encryptedTextBytes.length);
				encryptedTextBytes = fullBytes;
			}
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, EncryptionUtil.secretKeySpec);
			cipher.init(Cipher.DECRYPT_MODE, EncryptionUtil.secretKeySpec);
			// Wrong key or a damaged block fails padding here with a GeneralSecurityException,
			// which is rethrown.
			byte[] decryptedTextBytes = cipher.doFinal(encryptedTextBytes);
			return new String(decryptedTextBytes, "UTF-8");
		} catch (GeneralSecurityException e) {
			System.out.println("Erro encrying data" + e);
			e.printStackTrace();
			throw e;
		} catch (UnsupportedEncodingException e) {
			System.out.println("Erro encrying data" + e);
			e.printStackTrace();
			throw e;
		}
	}

	public static String generateSecrete(String msisdn) throws Exception {
		long currentTime = System.currentTimeMillis();
		// Puts the millis first, so decodeSecret returns [millis, msisdn].
		String secreteStr = Long.toString(currentTime) + "|" + msisdn;
		return encryptAndEncode(secreteStr);
	}

	public static String[] decodeSecret(String encryptedAndEncodedText)
			throws Exception {
		String secreteStr = decodeAndDecrypt(encryptedAndEncodedText);
		// The pipe is escaped because split takes a regex; an msisdn containing '|' yields more
		// than two parts and is rejected.
		String[] secreteStrArr = secreteStr.split("\\|");
		if (secreteStrArr.length != 2) {
			System.out.println("couldn't decode shared secret:"
					+ encryptedAndEncodedText + " decodeAndDecrypt():"
					+ secreteStr);
			throw new Exception("couldn't decode shared secret:"
					+ encryptedAndEncodedText + " decodeAndDecrypt():"
					+ secreteStr);
		}
		return secreteStrArr;
	}

	/**
	 * Returns the Base64 SHA-1 of the first signing certificate, or null when there are no
	 * signatures or a lookup fails.
	 */
	static String generateKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures.length == 0) {
				return null;
			}
			Signature signature = signatures[0];
			// "SHA" means SHA-1; its 20 bytes encode to 28 Base64 characters, and the trailing
			// newline that DEFAULT adds is stripped.
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			return Base64.encodeToString(md.digest(), Base64.DEFAULT).replace(
					"\n", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Zero would make every later token call throw ArithmeticException on division.
	 */
	protected static void setWindowSize(long size) {
		EncryptionUtil.windowSize = size;
	}
}
