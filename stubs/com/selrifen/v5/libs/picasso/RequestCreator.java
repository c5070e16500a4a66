// Stand-in for the image loader the SDK keeps in its own package: a request of the served
// com.squareup.picasso, whose refusal of an empty path is reported to the callback.
package com.selrifen.v5.libs.picasso;

import android.widget.ImageView;

import java.io.IOException;

public class RequestCreator {

    private final com.squareup.picasso.RequestCreator request;
    private final IllegalArgumentException error;

    RequestCreator(com.squareup.picasso.Picasso picasso, String path) {
        com.squareup.picasso.RequestCreator request;
        IllegalArgumentException error = null;
        try {
            request = picasso.load(path);
        } catch (IllegalArgumentException e) {
            // An empty path loads nothing, as a null one does.
            request = picasso.load((String) null);
            error = e;
        }
        this.request = request;
        this.error = error;
    }

    public void into(ImageView target) {
        request.into(target);
    }

    public void into(ImageView target, final Callback callback) {
        if (error != null) {
            request.into(target);
            callback.onError(error);
            return;
        }
        request.into(target, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError() {
                callback.onError(new IOException("Image could not be loaded"));
            }
        });
    }
}
