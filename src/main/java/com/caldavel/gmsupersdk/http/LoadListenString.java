/*
 * String callbacks: loading started, response text received, or failure with a message.
 */
package com.caldavel.gmsupersdk.http;

public interface LoadListenString{
    void start_load_string();
    void loaded_string(String string);
    void load_deafalt_string(String string);
}
