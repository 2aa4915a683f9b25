// Stand-in for the Glide image-loading library's entry point: with(context) hands out a
// RequestManager, from which a request (RequestBuilder) is started.
package com.bumptech.glide;

import android.content.Context;

public class Glide {

    private Glide() {
    }

    /** A request manager bound to the context. */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
