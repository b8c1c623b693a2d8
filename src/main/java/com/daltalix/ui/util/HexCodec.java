/*
 * Turns a string's bytes, in the platform default charset, into two characters per byte and back,
 * using the sixteen characters of ALPHABET as nibble symbols.
 */
package com.daltalix.ui.util;

import java.io.ByteArrayOutputStream;

public class HexCodec {
	private static String ALPHABET = "ABC7412589630DEF";

	public static String encode(String source) {
		// Null or empty input yields an empty string, never null.
		if (source == null || "".equals(source) || source.length() <= 0) {
			return "";
		}
		byte[] bytes = source.getBytes();
		StringBuilder res = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// High nibble first, then low, so a 3-byte source gives 6 characters.
			res.append(ALPHABET.charAt((bytes[i] & 0xf0) >> 4));
			res.append(ALPHABET.charAt((bytes[i] & 0xf) >> 0));
		}
		return res.toString();
	}

	public static String decode(String res) {
		if (res == null || "".equals(res) || res.length() <= 0) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(res.length() / 2);
		for (int i = 0; i < res.length();) {
			// Expects an even-length string built from ALPHABET, as encode produces; indexOf maps
			// each character back to its nibble.
			bos.write((ALPHABET.indexOf(res.charAt(i)) << 4 | ALPHABET.indexOf(res.charAt(i + 1))));
			i += 2;
		}
		return new String(bos.toByteArray());
	}
}
