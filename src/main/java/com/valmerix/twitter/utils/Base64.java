package com.valmerix.twitter.utils;

import java.io.IOException;

/**
 * Base64 text of the bytes TwitterCache keeps in its preferences (standard alphabet, no line
 * breaks).
 */
public final class Base64 {

	private Base64() {
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException("Not Base64: " + e.getMessage());
		}
	}
}
