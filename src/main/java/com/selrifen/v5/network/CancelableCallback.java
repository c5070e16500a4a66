/*
 * Adapts Retrofit's two callback methods to onSuccess and a one-argument onFailure, posting each
 * to a main-thread Handler so subclasses can touch views. Retrofit hands every HTTP response,
 * error status codes included, to onResponse, so those reach onSuccess. onFailure gets only the
 * exceptions Retrofit reports, such as network errors.
 */
package com.selrifen.v5.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback whose results run on the main thread, where the screens that wait for them live.
 */
public abstract class CancelableCallback<T> implements Callback<T> {
    private final String tag;

    public CancelableCallback() {
        this(null);
    }

    public CancelableCallback(String tag) {
        this.tag = tag;
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Throwable t);

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // Posting runs onSuccess on a later turn of the main loop, even when this callback already
        // runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(call, response);
            }
        });
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(t);
            }
        });
    }
}
