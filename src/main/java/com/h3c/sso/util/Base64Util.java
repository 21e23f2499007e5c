/*
 * Converts between byte arrays and standard Base64 text, retrying a failed decode once after
 * repairing the input.
 */
package com.h3c.sso.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class Base64Util {

	public static String toBase64String(byte bytes[]) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static byte[] fromBase64String(String strBase64) {
		try {
			return Base64.getDecoder().decode(strBase64.getBytes("UTF-8"));
		} catch (Exception e) {
			// Retry with spaces turned back into '+'
			String edata = strBase64;
			edata = edata.replaceAll(" ", "+");
			edata = edata.trim();
			byte[] bts = null;
			try {
				// Any exception from this second decode other than the encoding one reaches the
				// caller.
				bts = Base64.getDecoder().decode(edata.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return bts;

		}
	}

}
