/*
 * Declares HTTP calls for Retrofit: inbox list, read and delete, check-in, event tracking,
 * configuration fetches, payment receipt confirmation and update checks. Every method returns an
 * unexecuted Call with a raw ResponseBody, which the caller runs, parses and closes. Most sdk/
 * endpoints send a single token string, so whatever they report must already be packed into it by
 * the caller. The inbox and phone calls instead send a key, a time and a signature.
 */
package com.selrifen.v5.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GamotaApiService {

    /**
     * The key is named apikey here, apiKey in the inbox calls and api_key elsewhere; Retrofit
     * sends each name exactly as written, so each spelling must match what its endpoint reads.
     */
    @GET("read/getphone")
    Call<ResponseBody> getPhonenumber(@Query("apikey") String api_key, @Query("signature") String sign);

    /**
     * Retrofit turns page and time into decimal text in the query string.
     */
    @GET("read/inbox/list")
    Call<ResponseBody> getInboxList(@Query("apiKey") String api_key, @Query("page") int page, @Query("time") int time, @Query("sign") String sign);

    /**
     * All ids go in one form value; the leading slash resolves the path from the host root instead
     * of under the base URL's path.
     */
    @FormUrlEncoded
    @POST("/read/inbox/delete")
    Call<ResponseBody> inboxDeleteMessage(@Field("ids") String ids, @Field("apiKey") String api_key, @Field("time") int time, @Field("sign") String sign);

    @GET("/read/inbox/read")
    Call<ResponseBody> readInbox(@Query("id") String id, @Query("apiKey") String api_key, @Query("time") int time, @Query("sign") String sign);

    @POST("/sdk/game-event-tracking")
    @FormUrlEncoded
    Call<ResponseBody> SDKTracking(@Field("token") String token);

    @FormUrlEncoded
    @POST("/chatbot/telegram")
    Call<ResponseBody> IAPBotNotice(@Field("source") String source,@Field("message") String message);

    /**
     * Takes twenty-two positional String arguments, so swapping two still compiles but sends each
     * value under the other's name; Retrofit drops any null one from the body.
     */
    @FormUrlEncoded
    @POST("/checkin.php")
    Call<ResponseBody> clientCheckIn (
            @Field("api_key") String apiKey,
            @Field("os_version") String osVersion,
            @Field("lang") String lang,
            @Field("id") String id,
            @Field("sdk_version") String sdkVersion,
            @Field("model") String model,
            @Field("sdk_build") String sdkBuild,
            @Field("client") String client,
            @Field("bc") String bc,
            @Field("token") String token,
            @Field("user_groups") String user_groups,
            @Field("ad_id") String ad_id,
            @Field("attr") String attr,
            @Field("user_id") String user_id,
            @Field("mccmnc") String mccmnc,
            @Field("name") String name,
            @Field("resolution") String resolution,
            @Field("is_tablet") String is_tablet,
            @Field("network") String network,
            @Field("status") String status,
            @Field("version") String version,
            @Field("pid") String pid);

    /**
     * From here to checkUpdate, every call except confirmPayment and logReceiptConfirm takes only
     * a token, sent in the query string for GET and in the form body for POST.
     */
    @FormUrlEncoded
    @POST("sdk/ccu")
    Call<ResponseBody> logCCU(@Field("token") String token);

    @FormUrlEncoded
    @POST("sdk/register-push")
    Call<ResponseBody> registerPush(@Field("token") String token);

    @FormUrlEncoded
    @POST("sdk/set-role")
    Call<ResponseBody> setRole(@Field("token") String token);

    @GET("sdk/open")
    Call<ResponseBody> trackOpen(@Query("token") String token);

    @GET("sdk/check-me")
    Call<ResponseBody> checkMe(@Query("token") String token);

    @GET("sdk/login")
    Call<ResponseBody> trackLogin(@Query("token") String token);

    /**
     * Despite the method name, this request goes to sdk/news.
     */
    @GET("sdk/news")
    Call<ResponseBody> trackConfig(@Query("token") String token);

    @GET("sdk/get-payment-config")
    Call<ResponseBody> clientGetPaymentConfig(@Query("token") String token);

    /**
     * The field names here are snake_case; logReceiptConfirm sends similar data under camelCase
     * names and adds refSource and sign, so the two methods cannot share one argument mapping.
     */
    @POST("sdk/google-receipt-confirm")
    @FormUrlEncoded
    Call<ResponseBody> confirmPayment(@Field("sdk_version") String sdk_version,
                            @Field("api_key") String api_key,
                            @Field("receipt") String receipt,
                            @Field("signature") String signature,
                            @Field("state") String state,
                            @Field("target") String target,
                            @Field("role_id") String role_id,
                            @Field("role_name") String role_name,
                            @Field("server_id") String server_id,
                            @Field("server_name") String server_name,
                            @Field("ref_platform") String ref_platform,
                            @Field("sdk_userid") String sdk_userid,
                            @Field("sdk_username") String sdk_username);


    /**
     * Because of its leading slash, this path resolves from the host root, unlike the relative
     * sdk/popup below.
     */
    @GET("/sdk/float-button/config")
    Call<ResponseBody> floatButtonConfig(@Query("token") String token);

    @GET("sdk/popup")
    Call<ResponseBody> popup(@Query("token") String token);

    /**
     * Sends both a signature field and a sign field, and puts the sdk version under sdkVersion
     * rather than sdk_version.
     */
    @POST("sdk/log-receipt-confirm")
    @FormUrlEncoded
    Call<ResponseBody> logReceiptConfirm(
                                        @Field("sdkVersion") String sdkVersion,
                                        @Field("apiKey") String api_key,
                                        @Field("receipt") String receipt,
                                        @Field("state") String state,
                                        @Field("target") String target,
                                        @Field("roleID") String roleID,
                                        @Field("roleName") String roleName,
                                        @Field("serverID") String serverID,
                                        @Field("serverName") String serverName,
                                        @Field("refPlatform") String ref_platform,
                                        @Field("refSource") String ref_source,
                                        @Field("sdkUserID") String sdk_userid,
                                        @Field("sdkUsername") String sdk_username,
                                        @Field("signature") String signature,
                                        @Field("sign") String sign);

    @FormUrlEncoded
    @POST("sdk/check-version")
    Call<ResponseBody> checkUpdate(@Field("token") String token);
}
