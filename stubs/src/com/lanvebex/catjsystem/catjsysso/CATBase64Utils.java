// Stand-in for the maker's CATBase64Utils: Base64 encoding and decoding.
package com.lanvebex.catjsystem.catjsysso;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CATBase64Utils {
	/** The Base64 text of the bytes. */
	public static String encode(byte[] data) {
		return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
