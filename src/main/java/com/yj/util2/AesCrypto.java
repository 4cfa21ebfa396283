/*
 * Turns strings into hex text with AES-CBC and back. encryptToHex puts a fresh random IV before
 * the cipher text and hex-encodes both; decryptHex splits the first 16 bytes off as the IV. Both
 * methods catch every exception, log it and return an empty string.
 */
package com.yj.util2;

import com.yj.util.HttpUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides the login fields that LoginPrefs keeps in the app's own preferences, and the password in
 * UserDatabaseHelper's user table. The key is fixed in the app, so this only keeps the values from
 * being read as plain text.
 */
public class AesCrypto {
	private static final String TAG = AesCrypto.class.getSimpleName();

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] KEY = "lantevan.appkey!".getBytes(UTF8);

	/**
	 * AES/CBC with a random IV; the hex text is the 16 IV bytes followed by the cipher text. A
	 * null value gives "", which getSecureString reads back as "".
	 */
	public static String encryptToHex(String plain) {
		if (plain == null)
			return "";
		try {
			byte[] iv = new byte[16];
			// A new IV is made for each call, so the same text encrypts to different hex each
			// time.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(plain.getBytes(UTF8));
			byte[] out = new byte[iv.length + data.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(data, 0, out, iv.length, data.length);
			// decryptHex reads two hex digits per byte, so the text must have that form. For
			// example, "abc" pads to one 16-byte block, which with the IV gives 32 bytes and 64
			// digits.
			return HttpUtils.toHexString(out);
		} catch (Exception e) {
			LogUtils.error(TAG, "encryptToHex Exception", e);
			return "";
		}
	}

	/**
	 * Text that does not decrypt with the app key gives "".
	 */
	public static String decryptHex(String hex) {
		try {
			// An odd length drops the last digit, and a non-hex pair throws, giving "".
			byte[] all = new byte[hex.length() / 2];
			for (int i = 0; i < all.length; i++) {
				all[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Fewer than 16 bytes, as from "", makes this throw, so "" decrypts to "".
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), UTF8);
		} catch (Exception e) {
			LogUtils.error(TAG, "decryptHex Exception", e);
			return "";
		}
	}
}
