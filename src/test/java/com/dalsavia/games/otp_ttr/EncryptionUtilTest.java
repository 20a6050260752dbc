/*
 * Checks EncryptionUtil's time-window OTP tokens and its encrypted secrets. The OTP test moves the
 * current time into chosen windows by setting the window size. The secret tests round-trip strings
 * through encryptAndEncode and decodeSecret.
 */
package com.dalsavia.games.otp_ttr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class EncryptionUtilTest {

	@After
	public void resetWindow() {
		// The window size is static, so it is set back after each test.
		EncryptionUtil.setWindowSize(300000);
	}

	@Test
	public void otpValidInCurrentAndPreviousWindowOnly() throws Exception {
		long now = System.currentTimeMillis();
		// now divided by now/10 gives 10, because the remainder is below the window size; a few
		// milliseconds later it still gives 10.
		EncryptionUtil.setWindowSize(now / 10); // window 10
		String token = EncryptionUtil.getOtpToken("9876543210");
		assertEquals(5, token.length());
		assertTrue(EncryptionUtil.isValidOtpToken("9876543210", token));
		assertFalse(EncryptionUtil.isValidOtpToken("9876543211", token));
		assertFalse(EncryptionUtil.isValidOtpToken("9876543210", "00000"));
		EncryptionUtil.setWindowSize(now / 11); // window 11: token's is the previous one
		assertTrue(EncryptionUtil.isValidOtpToken("9876543210", token));
		EncryptionUtil.setWindowSize(now / 12); // window 12
		assertFalse(EncryptionUtil.isValidOtpToken("9876543210", token));
	}

	@Test
	public void secretGivesBackTimeAndNumber() throws Exception {
		long before = System.currentTimeMillis();
		// decodeSecret splits the secret into its creation time and the number.
		String[] parts = EncryptionUtil.decodeSecret(EncryptionUtil.generateSecrete("9876543210"));
		long time = Long.parseLong(parts[0]);
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertEquals("9876543210", parts[1]);
	}

	@Test
	public void everyEncodedSecretDecodes() throws Exception {
		// about one cipher text in 256 starts with a byte BigInteger drops
		for (int i = 0; i < 2000; i++) {
			String[] expected = { Integer.toString(i), "555" };
			assertArrayEquals(expected, EncryptionUtil.decodeSecret(EncryptionUtil.encryptAndEncode(i + "|555")));
		}
	}

	@Test
	public void secretThatDoesNotDecodeIsRefused() throws Exception {
		// Both a cipher text whose plain text lacks the separator and a string that is not a
		// cipher text must throw.
		for (String secret : new String[] { EncryptionUtil.encryptAndEncode("no separator"), "abc12" }) {
			try {
				EncryptionUtil.decodeSecret(secret);
				fail(secret);
			} catch (Exception expected) {
			}
		}
	}
}
