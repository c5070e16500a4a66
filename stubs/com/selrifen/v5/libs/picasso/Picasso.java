// Stand-in for the image loader the SDK keeps in its own package; hands on to the served
// com.squareup.picasso.
package com.selrifen.v5.libs.picasso;

import android.content.Context;

public class Picasso {

    private final com.squareup.picasso.Picasso picasso;

    private Picasso(com.squareup.picasso.Picasso picasso) {
        this.picasso = picasso;
    }

    public static Picasso with(Context context) {
        return new Picasso(com.squareup.picasso.Picasso.with(context));
    }

    public RequestCreator load(String path) {
        return new RequestCreator(picasso, path);
    }
}
