package com.adsmogo.encryption;

import java.security.MessageDigest;

/**
 * Hex SHA-1 of a string.
 */
public class SHA1 {
	public static String SHA(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
