/*
 * Splits a string into pieces that each fit in a given number of GB2312 bytes without cutting a
 * two-byte character in half.
 */
package com.lanveria.utils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class StringUtil {
	/**
	 * 按字节来切字符串
	 * 
	 * @param str 要切分的字符串
	 * @param slice 每段的最大字节数（gb2312编码）
	 * @return 切分后的字符串
	 */
	public static Vector cutStringsByByte(String str, int slice) {
		Vector pieces = new Vector();
		// Null input or a non-positive slice gives an empty vector.
		if (str == null || slice <= 0)
			return pieces;

		String tempStr = null;
		if (str != null) {
			tempStr = str;
			try {
				byte[] temp = tempStr.getBytes("gb2312");
				while (temp.length > slice) {
					if (slice > 0) {
						String piece = new String(temp, 0, slice, "gb2312");
						int strlen = piece.length();
						char lastch = tempStr.charAt(strlen - 1);
						char lastch2 = piece.charAt(strlen - 1);
						// A cut inside a two-byte character decodes to a different last char. That
						// char is dropped and its first byte is read again with the rest. For
						// example, "中中" (4 bytes) with slice 3 yields "中", and the remaining 2
						// bytes then fit as the final "中".
						if (lastch != lastch2) {
							// With slice 1 and a two-byte first character no progress is possible,
							// so an empty piece is added and the pieces so far are returned.
							if (strlen < 2) {
								pieces.add("");
								return pieces;
							}
							piece = piece.substring(0, strlen - 1);
							pieces.add(piece);
							tempStr = new String(temp, slice - 1, temp.length - slice + 1, "gb2312");
						} else {
							pieces.add(piece);
							tempStr = new String(temp, slice, temp.length - slice, "gb2312");
						}
						temp = tempStr.getBytes("gb2312");
					}
				}
				pieces.add(tempStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return pieces;
	}
}
