/*
 * Sends an SDK tracking record with a type and user id through NetworkOperator.SDKTracking. Both
 * callback methods are empty, so callers get no result, and failures are dropped.
 */
package com.selrifen.v5.tracking;

import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class GmoTracking {

    public static void SDKTracking(NetworkOperator networkOperator, String tracking_type, String user_id) {
        networkOperator.SDKTracking(tracking_type, user_id, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {}

            @Override
            public void onFailure(Throwable t) {}
        });
    }
}
