// Stand-in for the Glide image-loading library's request manager: starts requests (RequestBuilder).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request for a URL (http/https) or a content/file URI given as text. */
    public RequestBuilder load(String url) {
        return new RequestBuilder(context).load(url);
    }

    /** A request for a content/file (or http/https) Uri. */
    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(context).load(uri);
    }

    /** A request for an already decoded bitmap. */
    public RequestBuilder load(Bitmap bitmap) {
        return new RequestBuilder(context).load(bitmap);
    }
}
