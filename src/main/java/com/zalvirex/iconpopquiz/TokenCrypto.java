package com.zalvirex.iconpopquiz;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The token count as stored under Global.TOKEN: AES with the app's key, in Base64.
 */
public class TokenCrypto {

	static final byte[] KEY = "IconPopQuizToken".getBytes();

	static String encrypt(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/**
	 * Throws when the text is not something encrypt wrote.
	 */
	static String decrypt(String stored) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
	}
}
