// Stand-in for the image loader the SDK keeps in its own package (hands on to the served
// com.squareup.picasso); this callback's onError carries the cause.
package com.selrifen.v5.libs.picasso;

public interface Callback {

    void onSuccess();

    void onError(Exception e);
}
