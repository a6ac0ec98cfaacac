/*
 * Appends each param, URL-encoded as UTF-8, to the url: the first after ? (or & when the url
 * already has a query), the rest after &. Example: "h/x" with {a=1} gives "h/x?a=1"; a null value
 * becomes "null".
 */
package com.caldavel.gmsupersdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtil {
    /**
     * The url with the params appended as its query string.
     */
    public static String parseUrl(String url, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only wraps the checked exception.
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
