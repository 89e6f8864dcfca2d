/*
 * Encrypts a string with Triple DES using a fixed key and IV, and returns the ciphertext as
 * single-line Base64.
 */
package com.caldetro.xingfujiayuan.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** 3DES (CBC, PKCS5) with the key that the server shares, Base64 text out. */
public class Des3Utils {

	private static final String SECRET_KEY = "xfjy-caldetro-3des-key24";
	/**
	 * CBC mode needs an 8-byte IV, and this string is 8 ASCII bytes.
	 */
	private static final String IV = "20150901";

	public static String encrypt(String plainText) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			// DESedeKeySpec needs at least 24 key bytes and uses the first 24.
			cipher.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DESede").generateSecret(
							new DESedeKeySpec(SECRET_KEY.getBytes("UTF-8"))),
					new IvParameterSpec(IV.getBytes("UTF-8")));
			return encode(cipher.doFinal(plainText.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure is rethrown as an unchecked exception, so a caller never gets null or a
			// partial result.
			throw new IllegalStateException(e);
		}
	}

	public static String encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the result stays on one line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
