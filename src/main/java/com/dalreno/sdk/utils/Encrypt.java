/*
 * Converts between text and Base64 of its UTF-8 bytes without line breaks; decode trims
 * surrounding whitespace first, such as a trailing newline.
 */
package com.dalreno.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 与服务器往来的编码：请求体和回答都是内容 UTF-8 字节的 Base64
 */
public class Encrypt {
	public static byte[] bytesWithABC(String text) {
		return Base64.encode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
