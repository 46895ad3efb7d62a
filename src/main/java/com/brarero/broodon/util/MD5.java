/*
 * Computes MD5 digests of strings (as UTF-8) or bytes and returns them as uppercase hex.
 */
package com.brarero.broodon.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回 32 位十六进制（大写）
 */
public class MD5 {

	public String getMD5ofStr(String str) {
		try {
			return getMD5ofByte(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// The checked exception is rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public String getMD5ofByte(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns a negative byte into 0 to 255 so %02X prints two digits: -1 gives
				// FF and 10 gives 0A; 16 bytes give 32 characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
