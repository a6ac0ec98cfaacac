package com.mellerel.superutil;

/**
 * Changing CHANNEL_ID makes this build ignore broadcasts sent with the old value.
 */
public class Constant {
	/** The channel this SDK build answers to: SDKBroadcast handles only broadcasts carrying it. */
	public static final String CHANNEL_ID = "mellerel";
}
