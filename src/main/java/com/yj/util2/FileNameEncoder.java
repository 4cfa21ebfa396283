/*
 * Turns any string into a form fit for file names by percent-encoding its UTF-8 bytes.
 */
package com.yj.util2;

import java.nio.charset.Charset;

public class FileNameEncoder {

	/**
	 * Letters, digits, '.', '-' and '_' are kept; every other UTF-8 byte becomes '%' and two hex
	 * digits, so different names stay different. Example: "a/b c" gives "a%2Fb%20c".
	 */
	public static String encode(String name) {
		StringBuilder sb = new StringBuilder();
		for (byte b : name.getBytes(Charset.forName("UTF-8"))) {
			// Masking turns the signed byte into 0 to 255, so the bytes of non-ASCII characters
			// never fall into the kept ranges.
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}
}
