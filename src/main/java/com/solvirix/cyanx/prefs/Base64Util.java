package com.solvirix.cyanx.prefs;

import android.util.Base64;

public final class Base64Util {

	/**
	 * Uses the platform default charset. Base64.DEFAULT wraps long output and ends it with a
	 * newline.
	 */
	public static String encodeBase64(String decEncoded) {
		try {
			String encoded = Base64.encodeToString(decEncoded.getBytes(), Base64.DEFAULT);
			return encoded;
		}catch (Throwable ex){
			ex.printStackTrace();
			// Any failure, including null input, yields an empty string.
			return ("");
		}
	}

	public static String decodeBase64(String encoded){
		try {
			String decoded = new String(Base64.decode(encoded, Base64.DEFAULT));
			return decoded;
		}catch (Throwable ex){
			ex.printStackTrace();
			return ("");
		}
	}

}
