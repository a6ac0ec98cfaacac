/*
 * Sends a GET request through the Http base class and turns its stream callbacks into string
 * callbacks delivered on the Android main thread. The constructors register this object as its own
 * LoadListenStream. Each stream event becomes a Message posted to a main-looper Handler, which
 * passes it on to the LoadListenString if one is set.
 */
package com.caldavel.gmsupersdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

public class HttpGetStringAsyn extends Http implements LoadListenStream {
    /**
     * Message codes that the handler's switch maps to the three string callbacks.
     */
    final static int _START = 1;
    final static int _LOADED = 2;
    final static int _ERR = 3;
    LoadListenString loadListenString;
    /**
     * Bound to the main looper so listener methods run on the UI thread whatever thread performs
     * the request; messages that arrive while no listener is set are dropped.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (loadListenString != null) {
                switch (msg.what) {
                    case _START:
                        loadListenString.start_load_string();
                        break;
                    case _LOADED:
                        loadListenString.loaded_string((String) msg.obj);
                        break;
                    case _ERR:
                        loadListenString.load_deafalt_string((String) msg.obj);
                        break;
                }
            }
        }
    };

    public HttpGetStringAsyn(String path) {
        super(path);
        setType(Type.GET);
        setLoadListenStream(this);
    }

    public HttpGetStringAsyn(String path, Map<String, Object> params) {
        super(path, params);
        setType(Type.GET);
        setLoadListenStream(this);
    }

    public LoadListenString getLoadListenString() {
        return loadListenString;
    }

    public void setLoadListenString(LoadListenString loadListenString) {
        this.loadListenString = loadListenString;
    }

    @Override
    public void start_load_stream() {
        send_start();
    }

    @Override
    public void loaded_stream(InputStream is) {
        try {
            // Decodes the whole response with the request's charset. A failure during conversion
            // is reported as an error with a fixed message instead of the text.
            send_string(StreamManage.inputStream2String(is, getCharset()));
        } catch (Exception e) {
            send_err("数据流转化错误");
        }
    }

    @Override
    public void load_deafalt_stream(String string) {
        send_err(string);
    }

    void send_start() {
        Message msg = new Message();
        msg.what = _START;
        handler.sendMessage(msg);
    }

    void send_err(String error) {
        Message msg = new Message();
        msg.what = _ERR;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    void send_string(String string) {
        Message msg = new Message();
        msg.what = _LOADED;
        msg.obj = string;
        handler.sendMessage(msg);
    }
}
