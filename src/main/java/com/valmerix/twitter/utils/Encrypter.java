package com.valmerix.twitter.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the Twitter token and secret that TwitterCache stores: AES in CBC mode
 * with a key made from the seed (its SHA-256, first 16 bytes). An encrypted value is its random
 * IV followed by the cipher text.
 */
public final class Encrypter {

	private static final int IV_LENGTH = 16;

	private Encrypter() {
	}

	/** mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE. */
	public static byte[] encryption(String seed, byte[] data, int mode) throws GeneralSecurityException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes());
		SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		if (mode == Cipher.ENCRYPT_MODE) {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			byte[] out = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return out;
		}
		if (data.length < IV_LENGTH) {
			throw new GeneralSecurityException("Too short to hold an IV");
		}
		cipher.init(mode, key, new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}
}
