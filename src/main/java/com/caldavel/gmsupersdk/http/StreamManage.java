/*
 * Reads an input stream to its end in 4 KB chunks, closes it and decodes the bytes with the given
 * charset name; an unknown charset throws UnsupportedEncodingException, which is an IOException.
 */
package com.caldavel.gmsupersdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamManage {
    public static String inputStream2String(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = is.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        is.close();
        return out.toString(charset);
    }
}
