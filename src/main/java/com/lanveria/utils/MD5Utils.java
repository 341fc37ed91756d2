/*
 * Computes MD5 either over a string's UTF-8 bytes or over a file read in 8192-byte chunks. Both
 * turn the 16-byte digest into 32 lowercase hex characters.
 */
package com.lanveria.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，小写十六进制
 */
public class MD5Utils {

	public static String createMD5(String text) {
		try {
			return toHex(md5().digest(text.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 and MD5 on every platform, so these checked exceptions are
			// rethrown as unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static String generateFileMD5(String path) throws IOException {
		MessageDigest md = md5();
		InputStream is = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1)
				md.update(buffer, 0, len);
		} finally {
			is.close();
		}
		return toHex(md.digest());
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		return sb.toString();
	}
}
