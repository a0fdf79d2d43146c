/*
 * Encodes and decodes strings as Base64 through Android's Base64 with DEFAULT flags, using the
 * platform default charset. Either method returns an empty string instead of throwing on any
 * failure.
 */
package com.solvirix.cyanx.prefs;

import android.util.Base64;

public final class Base64Util {

	public static String encodeBase64(String decEncoded) {
		try {
			return Base64.encodeToString(decEncoded.getBytes(), Base64.DEFAULT);
		}catch (Throwable ex){
			ex.printStackTrace();
			return ("");
		}
	}

	public static String decodeBase64(String encoded){
		try {
			return new String(Base64.decode(encoded, Base64.DEFAULT));
		}catch (Throwable ex){
			ex.printStackTrace();
			return ("");
		}
	}

}
