/*
 * Stream callbacks: loading started, response stream received, or failure with a message.
 */
package com.caldavel.gmsupersdk.http;

import java.io.InputStream;

public interface LoadListenStream {
    void start_load_stream();
    void loaded_stream(InputStream is);
    void load_deafalt_stream(String string);
}
