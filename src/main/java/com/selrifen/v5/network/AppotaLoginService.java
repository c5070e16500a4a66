/*
 * Declares account HTTP calls for Retrofit to implement: password, phone, token and device logins,
 * registration, profile and phone checks, logout and token exchange. Each method returns an
 * unexecuted Call with a raw ResponseBody, which the caller must run with execute or enqueue, then
 * parse and close. @Query values go in the URL and @Field values go in a form-encoded body, so
 * every method with fields also carries @FormUrlEncoded. Paths without a leading slash resolve
 * under the base URL's path, while those that start with a slash resolve from the host root.
 */
package com.selrifen.v5.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppotaLoginService {

    @POST("game/get_user_info")
    Call<ResponseBody> getUserInfo(@Query("access_token") String access_token, @Query("lang") String lang);

    @POST("game/logout")
    Call<ResponseBody> logout(@Query("access_token") String access_token);

    /**
     * All arguments are positional Strings, so swapping two still compiles but sends each value
     * under the wrong field name; Retrofit leaves any null argument out of the request.
     */
    @POST("game/login")
    @FormUrlEncoded
    Call<ResponseBody> login(@Query("api_key") String api_key, @Query("lang") String lang, @Field("username") String username,
                   @Field("password") String password, @Field("device_id") String device_id, @Field("device_os") String device_os,
                   @Field("device_os_version") String device_os_version, @Field("client_version") String client_version,
                   @Field("pid") String pid);

    @POST("game/login_google")
    @FormUrlEncoded
    Call<ResponseBody> loginGoogle(@Query("api_key") String api_key, @Query("lang") String lang, @Field("google_access_token") String google_access_token,
                         @Field("device_id") String device_id, @Field("device_os") String device_os,
                         @Field("device_os_version") String device_os_version, @Field("client_version") String client_version,
                         @Field("pid") String pid);

    @POST("game/login_facebook")
    @FormUrlEncoded
    Call<ResponseBody> loginFacebook(@Query("api_key") String api_key, @Query("lang") String lang, @Field("facebook_access_token") String facebook_access_token,
                           @Field("device_id") String device_id, @Field("device_os") String device_os,
                           @Field("device_os_version") String device_os_version, @Field("client_version") String client_version,
                           @Field("pid") String pid);

    @POST("game/login_aw")
    @FormUrlEncoded
    Call<ResponseBody> loginAW(@Query("api_key") String api_key, @Query("lang") String lang, @Field("aw_token") String aw_token,
                     @Field("device_id") String device_id, @Field("device_os") String device_os,
                     @Field("device_os_version") String device_os_version, @Field("client_version") String client_version,
                     @Field("pid") String pid);

    /**
     * Sends device details with no credentials, and it is the only login here that adds the
     * carrier and sdk_version fields.
     */
    @POST("game/quickLogin")
    @FormUrlEncoded
    Call<ResponseBody> quickLogin(@Query("api_key") String api_key, @Query("lang") String lang, @Field("device_id") String device_id, @Field("device_os") String device_os,
                            @Field("device_os_version") String device_os_version, @Field("client_version") String client_version,
                            @Field("carrier") String carrier, @Field("pid") String pid, @Field("sdk_version") String sdk_version);

    @POST("game/register")
    @FormUrlEncoded
    Call<ResponseBody> register(@Query("api_key") String api_key, @Query("lang") String lang, @Field("username") String username,
                      @Field("password") String password, @Field("email") String email, @Field("device_id") String device_id,
                      @Field("device_os") String device_os, @Field("device_os_version") String device_os_version,
                      @Field("pid") String pid);

    /**
     * The whole profile change goes as one data string, with current_password sent alongside it.
     */
    @POST("game/update_profile")
    @FormUrlEncoded
    Call<ResponseBody> updateUserInfo(@Query("access_token") String access_token, @Query("lang") String lang, @Field("device_id") String device_id, @Field("data") String data, @Field("current_password") String current_password);

    /**
     * This call and the next three phone calls all send a hash field; verifyPhone also adds an otp
     * field.
     */
    @POST("/game/check_phone")
    @FormUrlEncoded
    Call<ResponseBody> checkPhone(@Query("api_key") String api_key, @Query("lang") String lang, @Field("device_id") String device_id, @Field("phone") String phone, @Field("hash") String hash);

    @POST("/game/verify_phone")
    @FormUrlEncoded
    Call<ResponseBody> verifyPhone(@Query("api_key") String api_key, @Query("lang") String lang, @Field("device_id") String device_id, @Field("phone") String phone, @Field("otp") String otp, @Field("hash") String hash);

    @POST("/game/register_phone")
    @FormUrlEncoded
    Call<ResponseBody> registerPhone(@Query("api_key") String api_key, @Query("lang") String lang, @Field("device_id") String device_id, @Field("phone") String phone, @Field("password") String password , @Field("email") String email, @Field("fullname") String fullname, @Field("hash") String hash);

    @POST("/game/login_phone")
    @FormUrlEncoded
    Call<ResponseBody> loginPhone(@Query("api_key") String api_key, @Query("lang") String lang, @Field("device_id") String device_id, @Field("phone") String phone, @Field("password") String password, @Field("hash") String hash);

    /**
     * Because this is a GET, its values can only be query parameters, and it sends no device_id or
     * hash.
     */
    @GET("/game/phone_countries")
    Call<ResponseBody> phoneCountries(@Query("api_key") String apiKey, @Query("lang") String lang);

    /**
     * Lives under /api/v1 instead of /game and uses GET, unlike getUserInfo, which POSTs its token
     * to game/get_user_info.
     */
    @GET("/api/v1/users/info")
    Call<ResponseBody> getInfoUser(@Query("access_token") String access_token);

    /**
     * The argument named pid is sent as the client_id field, and no api_key or lang is added.
     */
    @POST("/oauth/access_token")
    @FormUrlEncoded
    Call<ResponseBody> getAccessToken(@Field("client_id") String pid, @Field("grant_type") String grant_type, @Field("request_token") String request_token);
}
