/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as Base64
 * text. The 16-character key string supplies both the key bytes and the initialization vector.
 */
package com.eldero.android.platform.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//加密
public class AesEncrypter {
	private static final Log LOG = LogFactory.getLog(AesEncrypter.class);
	 // 密钥
	public static String AES_KEY = "YOUR_AES_KEY_16B";

	
	// 加密
	public static String encrypt(String sSrc, String sKey) throws Exception {
		// A null key or one whose length is not 16 characters gives null rather than an exception.
		if (sKey == null) {
			return null;
		}
		// 判断Key是否为16位
		if (sKey.length() != 16) {
			return null;
		}
		byte[] raw = sKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec(sKey.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(sSrc.getBytes());
		// Base64.DEFAULT wraps long output and ends it with a newline, so callers receive those
		// line breaks in the text.
		return Base64.encodeToString(encrypted,Base64.DEFAULT); // 此处使用BASE64做转码。
	}

}
