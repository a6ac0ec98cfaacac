package com.caldavel.gmsupersdk.util;

/**
 * Shared constants of the store code.
 */
public class Constant {
    /** Log tag of the store's requests. */
    public static final String tagError = "gmstore";
}
