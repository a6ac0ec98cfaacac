/*
 * Blank check: null, empty or whitespace-only strings count as empty.
 */
package com.mellerel.superutil;

public class Util {
	public static boolean isEmpty(String string) {
		return string == null || string.trim().length() == 0;
	}
}
