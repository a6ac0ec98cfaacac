package com.mellerel.superutil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** Lower-case hex MD5 of the UTF-8 bytes: the sign of the SDK's order requests. */
	public static String String2MD5Method1(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops negative bytes from sign-extending, so -1 prints "ff"; %02x pads
				// 0x0a to "0a". The result is always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to be reached.
			throw new RuntimeException(e);
		}
	}
}
