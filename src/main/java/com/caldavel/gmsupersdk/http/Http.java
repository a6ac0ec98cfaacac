/*
 * Builds and runs one HTTP request. query() form-encodes the params, and run() adds them to the
 * URL for GET or writes them as the body for POST, reads the status, and hands the body stream or
 * an error text to the LoadListenStream. HttpManager assigns the thread, and next(this) in finally
 * tells it the request is over on every outcome, including an exception thrown by the listener.
 */
package com.caldavel.gmsupersdk.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request, run on the thread HttpManager gives it: GET appends the params as a query, POST
 * sends them form-encoded. The outcome goes to the LoadListenStream, and the slot is handed back
 * to HttpManager at the end whatever happened.
 */
public class Http implements Runnable {
    public enum Type {GET, POST}

    private final String path;
    private final Map<String, Object> params;
    private Type type = Type.GET;
    /**
     * Used both for encoding the params and in the POST content type, so it must be set before
     * run.
     */
    private String charset = "UTF-8";
    private LoadListenStream loadListenStream;
    /**
     * Set by HttpManager; Http only stores it.
     */
    private Thread thread;

    public Http(String path) {
        this(path, null);
    }

    public Http(String path, Map<String, Object> params) {
        this.path = path;
        this.params = params;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setLoadListenStream(LoadListenStream loadListenStream) {
        this.loadListenStream = loadListenStream;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Thread getThread() {
        return thread;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /**
     * Example: {a=1, b="x y"} gives "a=1&b=x+y", in the map's iteration order; null params give
     * "", and a null value is sent as "null".
     */
    private String query() throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (query.length() > 0)
                    query.append('&');
                query.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
            }
        }
        return query.toString();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            loadListenStream.start_load_stream();
            String query = query();
            String url = path;
            if (type == Type.GET && query.length() > 0)
                url += (url.contains("?") ? "&" : "?") + query;
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read; a timeout ends up in the catch as
            // a failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (type == Type.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                OutputStream os = connection.getOutputStream();
                // POST sends the same encoded string as the body, even when it is empty.
                os.write(query.getBytes(charset));
                os.close();
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code goes to the failure callback as "code
            // message", for example "404 Not Found".
            if (code == HttpURLConnection.HTTP_OK)
                loadListenStream.loaded_stream(connection.getInputStream());
            else
                loadListenStream.load_deafalt_stream(code + " " + connection.getResponseMessage());
        } catch (Exception e) {
            // getMessage can be null, and String.valueOf turns that into "null".
            loadListenStream.load_deafalt_stream(String.valueOf(e.getMessage()));
        } finally {
            // loaded_stream must read the stream before it returns, because the connection is
            // closed here.
            if (connection != null)
                connection.disconnect();
            HttpManager.getHttpManager().next(this);
        }
    }
}
