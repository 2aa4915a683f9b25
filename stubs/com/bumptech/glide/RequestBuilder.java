// Stand-in for the Glide image-loading library's request builder. Sources: a Bitmap, a
// content/file Uri (decoded on the calling thread) or an http(s) URL (fetched on a background
// thread, shown on the main thread). Images are shown untransformed and without animation.
// Failures are logged and leave the ImageView unchanged.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestBuilder {

    private static final String TAG = "Glide";

    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "image-fetch");
            t.setDaemon(true);
            return t;
        }
    });

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Latest request per view, so a slow earlier download cannot overwrite a later image. */
    private static final Map<ImageView, RequestBuilder> LATEST = new WeakHashMap<>();

    private final Context context;
    private Bitmap bitmap;
    private Uri uri;
    private String url;
    private boolean sourceSet;

    RequestBuilder(Context context) {
        this.context = context;
    }

    /** Loads the given bitmap. */
    RequestBuilder load(Bitmap bitmap) {
        clearSource();
        this.bitmap = bitmap;
        return this;
    }

    /** Loads from a URL (http/https) or a content/file URI given as text. */
    RequestBuilder load(String url) {
        clearSource();
        this.url = url;
        return this;
    }

    /** Loads from a content/file (or http/https) Uri. */
    RequestBuilder load(Uri uri) {
        clearSource();
        this.uri = uri;
        return this;
    }

    /** Crops to fill the view; the stand-in shows the image untransformed. */
    public RequestBuilder centerCrop() {
        return this;
    }

    /** The stand-in never animates, so this changes nothing. */
    public RequestBuilder dontAnimate() {
        return this;
    }

    /** Starts the load into the view. */
    public void into(final ImageView view) {
        if (view == null) {
            Log.w(TAG, "No target view");
            return;
        }
        synchronized (LATEST) {
            LATEST.put(view, this);
        }
        if (!sourceSet) {
            Log.w(TAG, "No image source set");
            return;
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        Uri source = uri;
        if (source == null && url != null && url.length() > 0) {
            source = Uri.parse(url);
        }
        if (source == null) {
            Log.w(TAG, "Empty image source");
            return;
        }
        String scheme = source.getScheme() == null ? "" : source.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            fetch(source.toString(), view);
        } else if (scheme.equals("content") || scheme.equals("file") || scheme.equals("android.resource")) {
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                Bitmap decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) {
                    Log.w(TAG, "Could not decode image: " + source);
                } else {
                    view.setImageBitmap(decoded);
                }
            } catch (Exception e) {
                Log.w(TAG, "Could not load image: " + source, e);
            }
        } else {
            Log.w(TAG, "Unsupported image source: " + source);
        }
    }

    private void clearSource() {
        bitmap = null;
        uri = null;
        url = null;
        sourceSet = true;
    }

    private void fetch(final String address, final ImageView view) {
        NETWORK.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap decoded = download(address);
                if (decoded == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LATEST) {
                            if (LATEST.get(view) != RequestBuilder.this) {
                                return;
                            }
                        }
                        view.setImageBitmap(decoded);
                    }
                });
            }
        });
    }

    private static Bitmap download(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                Log.w(TAG, "HTTP " + code + " for " + address);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                Bitmap decoded = BitmapFactory.decodeStream(in);
                if (decoded == null) {
                    Log.w(TAG, "Could not decode image from " + address);
                }
                return decoded;
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not fetch " + address, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
