/*
 * Computes MD5 digests as lower-case hex text: the UTF-8 bytes of the string are hashed and each
 * digest byte becomes two hex digits.
 */
package com.elmelix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {
	/** The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF turns the signed byte into 0..255, so every byte gives exactly
				// two digits; for example, byte -1 becomes 255 and then "ff".
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
