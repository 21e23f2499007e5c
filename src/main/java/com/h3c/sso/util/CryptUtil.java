/*
 * Builds MD5 digests of content followed by a key, and encrypts or decrypts with DES in CBC mode,
 * PKCS5 padding and a fixed IV. The static block creates one Cipher and one MessageDigest that
 * every call reuses, so each method is synchronized to keep calls from interleaving on that shared
 * state.
 */
package com.h3c.sso.util;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptUtil {

	private static MessageDigest messageDigest = null;
	private static Cipher cipher = null;
	private static final byte[] IV = new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 };

	static {
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	public static synchronized byte[] getMD5WithKey(byte[] content, String key)
			throws Exception {
		byte[] bKey;
		byte[] bCache;
		if (messageDigest != null) {
			bKey = key.getBytes("US-ASCII");
			// Content bytes come first and key bytes after; 3 content bytes and key "ab" give a
			// 5-byte buffer hashed as one input.
			bCache = new byte[content.length + bKey.length];
			System.arraycopy(content, 0, bCache, 0, content.length);
			System.arraycopy(bKey, 0, bCache, content.length, bKey.length);
			messageDigest.reset();
			messageDigest.update(bCache);
			return messageDigest.digest();
		} else {
			throw new Exception("MessageDigest init failed!");
		}
	}

	public static synchronized byte[] desEncrypt(byte[] resource, String key)
			throws Exception {
		byte[] bkey = key.getBytes("US-ASCII");
		// DESKeySpec reads the first 8 key bytes and throws InvalidKeyException when fewer exist,
		// so the key string needs at least 8 ASCII characters.
		DESKeySpec desKS = new DESKeySpec(bkey);
		AlgorithmParameterSpec paramsSpec = new IvParameterSpec(IV);
		SecretKeyFactory sKf = SecretKeyFactory.getInstance("DES");
		Key shareKey = sKf.generateSecret(desKS);
		// The shared cipher is initialised on every call because it may still hold the other
		// direction or another key from an earlier call.
		cipher.init(Cipher.ENCRYPT_MODE, shareKey, paramsSpec);
		return cipher.doFinal(resource);
	}

	public static synchronized byte[] desDecrypt(byte[] resource, String key)
			throws Exception {
		byte[] bkey = key.getBytes("US-ASCII");
		DESKeySpec desKS = new DESKeySpec(bkey);
		AlgorithmParameterSpec paramsSpec = new IvParameterSpec(IV);
		SecretKeyFactory sKf = SecretKeyFactory.getInstance("DES");
		Key shareKey = sKf.generateSecret(desKS);
		cipher.init(Cipher.DECRYPT_MODE, shareKey, paramsSpec);
		// doFinal checks and strips the PKCS5 padding, so a wrong key or altered input usually
		// ends in BadPaddingException.
		return cipher.doFinal(resource);
	}

}
