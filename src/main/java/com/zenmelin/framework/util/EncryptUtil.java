/*
 * hash is one-way, for comparing passwords; encrypt and decrypt are inverses sharing one fixed
 * key, so text encrypted on one server decrypts on any other running this code.
 */
package com.zenmelin.framework.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Password hashing (MD5, 32 lower-case hex characters, the form stored in FASP_T_CAUSER)
 * and the reversible encryption of stored data-source passwords (AES, Base64 text).
 */
public class EncryptUtil {

	/**
	 * The 16-byte MD5 digest of a fixed text, so AES runs with a 128-bit key.
	 */
	private static final byte[] KEY = DigestUtils.md5("fasp2.encryptutil");

	/**
	 * A null password hashes like the empty string.
	 */
	public static String hash(String text) {
		return DigestUtils.md5Hex(text == null ? "" : text);
	}

	public static String encrypt(String text) {
		if (text == null)
			return null;
		try {
			return Base64.encodeBase64String(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	public static String decrypt(String text) {
		if (text == null)
			return null;
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(text)), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException("decrypt failed", e);
		}
	}

	/**
	 * A new Cipher per call, as Cipher instances hold state and are not thread-safe.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"));
		return c;
	}
}
