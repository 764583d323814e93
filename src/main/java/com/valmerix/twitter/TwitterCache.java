/*
 * Persists an OAuth token and secret in a private SharedPreferences file, each encrypted by
 * Encrypter with a seed and stored as Base64. One instance is created on the first getInstance
 * call and returned thereafter. The getters reverse the steps (Base64 decode, decrypt, build a
 * String) and return null when the key is absent or decryption throws. logout empties the whole
 * file.
 */
package com.valmerix.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import javax.crypto.Cipher;

import com.valmerix.twitter.utils.Base64;
import com.valmerix.twitter.utils.Encrypter;

public class TwitterCache
{
	private static final String PREFS_NAME = "twitterCache";
	private SharedPreferences mCache;

	private static final String KEY_TOKEN = "token";
	private static final String KEY_TOKEN_SECRET = "secret";

	/**
	 * Static and set only by the constructor, so the seed of the first getInstance call is used
	 * for all encryption and decryption; later seeds are ignored.
	 */
	private static String mSeed;
	
	private static TwitterCache mTwitterCache;
	
	public static TwitterCache getInstance(Context context, String seed)
	{
		if(mTwitterCache == null)
			mTwitterCache = new TwitterCache(context, seed);
		
		return mTwitterCache;
	}
	
	private TwitterCache(Context context, String seed)
	{
		mCache = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mSeed = seed;
	}
	
	/**
	 * Token and secret are written in two separate commits, and the returned value reflects only
	 * the second.
	 */
	public boolean setTokenAndSecret(String token, String secret)
	{
		byte[] raw = null;
		try {
			raw = Encrypter.encryption(mSeed, token.getBytes(), Cipher.ENCRYPT_MODE);
		}catch (Exception ex) {
            ex.printStackTrace();
        }
		mCache.edit().putString(KEY_TOKEN, Base64.encodeBytes(raw)).commit();
		raw = null;
		
		try {
			raw = Encrypter.encryption(mSeed, secret.getBytes(), Cipher.ENCRYPT_MODE);
		}catch (Exception ex) {
            ex.printStackTrace();
        }
		return mCache.edit().putString(KEY_TOKEN_SECRET, Base64.encodeBytes(raw)).commit();
	}

	public String getToken()
	{
		String token = null;
		String rawToken = mCache.getString(KEY_TOKEN, null);
		if (rawToken != null)
		{
			byte[] decodedRawToken = null;
			try {
				decodedRawToken = Encrypter.encryption(mSeed,
						Base64.decode(rawToken), Cipher.DECRYPT_MODE);
			}catch (Exception ex) {
                ex.printStackTrace();
                return token;
            }
			// Uses the platform default charset, the same one token.getBytes() used when
			// encrypting.
			token = new String(decodedRawToken);
		}
		return token;
	}

	public boolean logout()
	{
		// Removes every key in the file, so token and secret are dropped together.
		return mCache.edit().clear().commit();
	}
	
	public String getTokenSecret()
	{
		String tokenSecret = null;
		String rawTokenSecret = mCache.getString(KEY_TOKEN_SECRET, null);
		if (rawTokenSecret != null)
		{
			byte[] decodedRawToken = null;
			try {
				decodedRawToken = Encrypter.encryption(mSeed, 
						Base64.decode(rawTokenSecret), Cipher.DECRYPT_MODE);
			}catch (Exception ex) {
                ex.printStackTrace();
                return tokenSecret;
            }
			tokenSecret = new String(decodedRawToken);
		}
		return tokenSecret;
	}
}
