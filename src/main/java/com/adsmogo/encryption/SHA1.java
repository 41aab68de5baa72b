/*
 * Wraps Commons Codec sha1Hex: the SHA-1 of the string's UTF-8 bytes, as lowercase hex.
 */
package com.adsmogo.encryption;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Hex SHA-1 of a string.
 */
public class SHA1 {
	public static String SHA(String text) {
		return DigestUtils.sha1Hex(text);
	}
}
