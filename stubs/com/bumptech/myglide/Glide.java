/*
 * Stand-in for the maker's renamed copy of an image loader (upstream Glide does not resolve
 * here): only the calls the SDK makes. A URL is fetched off the main thread and its decoded
 * bitmap set on the ImageView on the main thread; a resource id (the GIF hint too) is shown as
 * that resource's image.
 */
package com.bumptech.myglide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Glide {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;
    private int resId;

    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide asGif() {
        return this;
    }

    public Glide load(String url) {
        this.url = url;
        return this;
    }

    public Glide load(int resId) {
        this.resId = resId;
        return this;
    }

    public Glide thumbnail(float sizeMultiplier) {
        return this;
    }

    /**
     * Unlike Glide, nothing is cached or resized and asGif plays no animation: each URL is
     * downloaded anew, a failure only logged.
     */
    public void into(final ImageView imageView) {
        if (resId != 0) {
            imageView.setImageResource(resId);
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        final String address = url;
        imageView.setTag(address);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    InputStream is = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    connection.disconnect();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled row may have been given another address meanwhile.
                            if (bitmap != null && address.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.w("Glide", "load failed: " + address + " " + e);
                }
            }
        }).start();
    }
}
