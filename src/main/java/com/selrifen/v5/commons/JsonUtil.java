package com.selrifen.v5.commons;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.tracking.FirebaseTracking;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

public class JsonUtil {

    /**
     * Reads the body (or the error body) of the response, so it can be called once per response.
     */
    public static JSONObject getResponseData(Response<ResponseBody> response) {
        ResponseBody body = response.isSuccessful() ? response.body() : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body.string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads only the status code, leaving the body to getResponseData.
     */
    public static int getResponseHTTPStatus(Response<ResponseBody> response, FirebaseAnalytics firebaseAnalytics,
                                            String endpoint) {
        int code = response.code();
        if (!response.isSuccessful()) {
            FirebaseTracking.trackAPIErrorHttp(firebaseAnalytics, endpoint, code);
        }
        return code;
    }
}
