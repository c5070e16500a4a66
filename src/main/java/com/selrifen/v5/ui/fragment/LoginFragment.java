/*
 * Shows the SDK login screen and runs four sign-in paths: username/password, a device quick login,
 * Facebook and Google. Each path sets the shared loginType field, shows the progress dialog, calls
 * a NetworkOperator endpoint and parses the JSON reply by one rule: success only when status is
 * true and error_code is 0. A success is saved through Util.saveUserInfoLoginSuccess, or for quick
 * login written straight into encryptedPreferences, and a GMOUserLoginResult is posted on the
 * EventBus under "LoginSuccess" before the host activity is finished. initVariables must run
 * before onCreateView, which reads preferenceHelper. Facebook and Google results come back through
 * onActivityResult.
 */
package com.selrifen.v5.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.kayvannj.PermissionUtil;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own Facebook login callback, Google API connection-failure listener and click
 * handler for the login, Facebook, Google and play-now buttons. The close, register and
 * forgot-password views use separate listener fields.
 */
public class LoginFragment extends BaseFragment implements FacebookCallback<LoginResult> ,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {

    private static final String TAG = "GamotaSDK_" + LoginFragment.class.getSimpleName();

    private EditText editUserName, editPassword;
    private Button btnLogin, btnLoginFacebook, btnLoginGoogle, btnPlayNow, btnRegister;
    private ImageButton btnClose;
    private ProgressDialog progressDialog;
    private ImageView imgLogo18;
    private NetworkOperator networkOperator;
    private GamotaPreferencesHelper preferenceHelper;
    private CallbackManager callbackManager;
    private long mLastClickTime = 0;
    /**
     * The login kind is shared across the async flows. login, quickLogin, loginFacebook and signIn
     * set it before their request starts, and it is read later when the reply is saved, so it
     * holds the most recently started flow.
     */
    private String loginType = "login_appota";
    /**
     * Request code for the Google sign-in activity. onActivityResult matches only this code for
     * the Google branch, while every result also goes to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 0;
    /**
     * Request code used when Google token retrieval needs user action and RetrieveTokenTask
     * launches the recovery intent.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;
    private GoogleApiClient mGoogleApiClient;
    private TextView tvPrivacy, tvForgotPassword;
    /**
     * Permission request handle that onRequestPermissionsResult forwards results to; it must be
     * assigned before any permission result arrives.
     */
    private PermissionUtil.PermissionRequestObject mRequestObject;
    /**
     * True when the current username/password login was started from the play-now button with
     * stored quick-login credentials. Only the failure branch of login reads it, to offer a fresh
     * quick login instead of showing the server message.
     */
    private boolean isQuickLogin = false;

    public static LoginFragment newInstance() {

        return new LoginFragment();
    }

    /**
     * Sets up the network client, one progress dialog shared by every flow, the Facebook SDK and
     * its callback manager, and the preferences helper.
     */
    @Override
    public void initVariables() {
        networkOperator = NetworkOperator.getInstance().init(mContext);
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot hide it while a request runs; only dismissDialog
        // closes it.
        progressDialog.setCancelable(false);
        // The SDK is initialized before the callback manager is created and registered, so
        // LoginManager results can be routed back through callbackManager in onActivityResult.
        FacebookSdk.sdkInitialize(mContext);
        callbackManager = CallbackManager.Factory.create();
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        LoginManager.getInstance().registerCallback(callbackManager, this);

    }

    /**
     * Inflates the layout, looks up every view by id, registers on the EventBus so onLoginSuccess
     * receives "LoginSuccess" posts, builds the Google client and wires the listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_login, container, false);
        ButterKnife.bind(this, mParent);
        EventBus.getDefault().register(this);
        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editLoginName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        btnLogin = ButterKnife.findById(mParent, R.id.com_gamota_btnLogin);
        btnLoginFacebook = ButterKnife.findById(mParent, R.id.com_gamota_btn_fb);
        btnLoginGoogle = ButterKnife.findById(mParent, R.id.com_gamota_btn_gg);
        btnPlayNow = ButterKnife.findById(mParent, R.id.com_gamota_btnPlay);
        tvForgotPassword = ButterKnife.findById(mParent, R.id.com_gamota_forgot_password);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_button_register);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btn_close);
        imgLogo18 = ButterKnife.findById(mParent, R.id.com_gamota_logo18);
        btnClose.setOnClickListener(onClickListenerClose);
        initGoogleClient();
        // Prefills the username saved by loginSuccess after the last username/password login.
        // TextUtils.isEmpty treats null and empty alike, so either leaves the field blank.
        if (!TextUtils.isEmpty(preferenceHelper.getCacheLoginSessionUsername())) {
            editUserName.setText(preferenceHelper.getCacheLoginSessionUsername());
        }
        btnLogin.setOnClickListener(this);
        btnLoginFacebook.setOnClickListener(this);
        btnLoginGoogle.setOnClickListener(this);
        btnPlayNow.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(forgotPasswordclickListener);
        btnRegister.setOnClickListener(onClickListenerRegister);
        setLanguage(preferenceHelper.getLang());
        initTextPolicyAndTerm();
        initLoginSocial();

        return mParent;
    }

    /**
     * Each optional control is first made visible (the logo first hidden) and then toggled by its
     * preference flag. The final state therefore depends only on the stored options, not on the
     * layout default.
     */
    private void initLoginSocial() {
        btnLoginFacebook.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionFacebook()) {
            btnLoginFacebook.setVisibility(View.GONE);
        }
        btnLoginGoogle.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionGoogle()) {
            btnLoginGoogle.setVisibility(View.GONE);
        }
        btnPlayNow.setVisibility(View.VISIBLE);
        if (!preferenceHelper.getOptionQuickLogin()) {
            btnPlayNow.setVisibility(View.GONE);
        }
        imgLogo18.setVisibility(View.GONE);
        if (preferenceHelper.get18LogoStatus()) {
            imgLogo18.setVisibility(View.VISIBLE);
            // The logo image is requested only when the flag is set, so nothing is loaded while it
            // stays hidden.
            Picasso.with(mContext).load(preferenceHelper.get18LogoImage()).into(imgLogo18);
        }
    }

    /*
        Paint the terms of use link with specific style
     */
    private void initTextPolicyAndTerm() {
        // Fixed sentence whose tail becomes a tappable link; the span indices below count
        // characters of this exact text.
        SpannableString policyText = new SpannableString("Tôi đã đọc và đồng ý với điều khoản sử dụng");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                OpenScreenUtil.browserView(mContext, preferenceHelper.getTerms(),
                        "Privacy", true);
            }
        };

        // The spans cover indices 25 up to but not including 43, i.e. 18 characters. Changing the
        // sentence means recomputing both values, since setSpan throws IndexOutOfBoundsException
        // when end passes the text length.
        int start = 25;
        int end = 43; // end of the terms of use phrase
        policyText.setSpan(clickableSpan,start, end, 0);
        policyText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy))
                            , start, end, 0);
        policyText.setSpan(new UnderlineSpan(), start, end, 0);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the phrase is
        // only colored and underlined.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(policyText, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }

    /*
    Init google step 1
     */
    private void initGoogleClient() {
        // Requests the account email, which handleSignInResult later passes to RetrieveTokenTask
        // as the account name for the token request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // getSignInIntent in signIn uses this client to build the sign-in activity intent.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /*
    handle login account
     */
    private void login(String username, String password) {
        // Without network the message is both posted on the EventBus under "LoginError" and shown
        // as a toast, and no request is sent.
        if (!Util.isNetworkConnected(mContext)) {
            EventBus.getDefault().post("Bạn hãy kiểm tra lại kết nối mạng", "LoginError");
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }

        showDialog();
        // Set before the request so loginSuccess saves the reply as a login_appota session and
        // caches the username for the next prefill.
        loginType = "login_appota";

        networkOperator.login(username, password, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // result maps status true to 0 and false to -1. For example, status true with
                // error_code 3 still takes the failure branch.
                int result = -1;
                int errorCode = -1;
                String message = "";
                // The dialog is dismissed first, so any later toast or alert appears without the
                // spinner.
                dismissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login");
                JSONObject obj = JsonUtil.getResponseData(response);
                if (obj != null) {
                    try {
                        // getBoolean and getInt throw JSONException when a key is missing or has
                        // the wrong type, and the catch turns that into the default error toast.
                        result = obj.getBoolean("status") ? 0 : -1;
                        errorCode = obj.getInt("error_code");
                        if (result == 0 && errorCode == 0) {
                            JSONObject responseData = obj;
                            // Uses the nested data object when present and otherwise the whole
                            // reply, so loginSuccess gets the user fields in either shape.
                            if (obj.has("data")) {
                                responseData = obj.getJSONObject("data");
                            }
                            FirebaseTracking.trackLoginSuccess(mContext,
                                    encryptedPreferences, "login_normal");
                            loginSuccess(responseData);

                        } else {
                            // After a failed login with stored quick-login credentials, the user
                            // gets a single OK button. It wipes the stored device id, credentials
                            // and forced-update flag, then calls quickLogin to obtain a new quick
                            // account.
                            if (isQuickLogin) {
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                            preferenceHelper.clearGmoDeviceId();
                                            preferenceHelper.clearQuickLoginUsername();
                                            preferenceHelper.clearQuickLoginPassword();
                                            preferenceHelper.clearForceUpdateInfoQuickLogin();
                                            quickLogin();
                                        }

                                    }
                                };
                                new AlertDialog.Builder(mContext).setMessage(Util.getStringFromResource(mContext, R.string.v6_com_gamota_alert_quick_login))
                                        .setPositiveButton(Util.getStringFromResource(mContext, R.string.ok), listener).show();
                            } else {
                                // A missing message key throws JSONException here, so the catch
                                // shows the default error and the tracking block below is skipped.
                                message = obj.getString("message");
                                showErrorWithMessage(obj.getString("message"));
                            }
                            // Tracks the API error for both the quick-login and the normal branch
                            // whenever the reply carries a message.
                            if (obj.has("message")) {
                                message = obj.getString("message");
                                FirebaseTracking.trackAPIError(
                                        mFirebaseAnalytics,
                                        "game/login",
                                        errorCode,
                                        message);
                            }

                        }
                    } catch (Exception e) {
                        // Any exception while parsing, including one raised inside loginSuccess,
                        // ends in the default error toast.
                        e.printStackTrace();
                        showErrorDefault();
                    }
                } else {
                    // When JsonUtil yields no object, the default error is shown.
                    showErrorDefault();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Transport failures only dismiss the dialog and show the default error; nothing
                // is tracked on this path.
                dismissDialog();
                error.printStackTrace();
                showErrorDefault();
            }
        });
    }

    /*
    handle data save to preference
     */
    private void loginSuccess(JSONObject obj) throws JSONException {
        // Saves the reply for the current loginType, posts the login result on the EventBus, then
        // finishes the activity. Declaring JSONException lets each caller's catch block handle
        // parse failures before any event is posted.
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, obj, getActivity());
        EventBus.getDefault().post(Util.createLoginResult(getActivity(), encryptedPreferences), "LoginSuccess");
        // Only username/password logins refresh the cached user id and name. Facebook and Google
        // logins leave the cache as onClick cleared it.
        if (loginType.equals("login_appota")) {
            preferenceHelper.setCacheLoginSessionUserID(encryptedPreferences.getString("userId",""));
            preferenceHelper.setCacheLoginSessionUsername(encryptedPreferences.getString("userName",""));
        }
        // The fragment also receives its own "LoginSuccess" post through onLoginSuccess, which
        // calls close again.
        close();
    }

    /*
    Handle quick login
     */
    private void quickLogin() {
        // Uses a resource string for the no-network toast and, unlike login, posts no EventBus
        // error.
        if (!Util.isNetworkConnected(mContext)) {
            ErrorNotifier.showErrorToast(mContext, getString(R.string.no_network_connection));
            return;
        }
        showDialog();
        // login_quick is written into encryptedPreferences below directly rather than through
        // loginSuccess.
        loginType = "login_quick";

        networkOperator.quickLogin(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                boolean status = false;
                int errorCode = -1;
                String message = "";
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/quickLogin");
                JSONObject obj = JsonUtil.getResponseData(response);
                if (obj != null) {
                    try {
                        status = obj.getBoolean("status");
                        errorCode = obj.getInt("error_code");
                        if (status && errorCode == 0) {
                            // The quick-login reply holds its user in a data array, and only the
                            // first element is read. An empty array shows the server message
                            // instead.
                            JSONArray arr = obj.getJSONArray("data");
                            if (arr.length() > 0) {
                                JSONObject data = arr.getJSONObject(0);
                                JSONObject token = data.getJSONObject("token");
                                // Writes the token pair, user fields, login type, login flag, the
                                // require_update_password flag and the top-level first_login value
                                // in one apply. Every value is read while the editor is built, so
                                // a missing key throws before apply and nothing is stored.
                                encryptedPreferences.edit()
                                        .putString("accessToken", token.getString("access_token"))
                                        .putString("verifyToken", token.getString("verify_token"))
                                        .putString("userId", data.getString("user_id"))
                                        .putString("userName", data.getString("username"))
                                        .putString("userEmail", data.getString("email"))
                                        .putString("loginType", loginType)
                                        .putBoolean("isLogin", true)
                                        .putBoolean("shouldUpdateInfo",
                                                data.getBoolean("require_update_password"))
                                        .putInt("firstLogin", obj.getInt("first_login"))
                                        .apply();
                                // Builds the event payload from the same fields, because this path
                                // skips loginSuccess and Util.createLoginResult. The cached
                                // session username is not updated here either.
                                GMOUserLoginResult result = new GMOUserLoginResult();
                                result.setUserName(data.getString("username"));
                                result.setLoginType(loginType);
                                result.setUserId(data.getString("user_id"));
                                result.setEmail(data.getString("email"));
                                result.setVerifyToken(token.getString("verify_token"));
                                result.setAccessToken(token.getString("access_token"));
                                result.setPackageName(mContext.getPackageName());
                                FirebaseTracking.trackLoginSuccess(mContext,
                                        encryptedPreferences, "login_quick");

                                EventBus.getDefault().post(result, "LoginSuccess");
                                close();
                            } else {
                                message = obj.getString("message");
                                showErrorWithMessage(obj.getString("message"));
                            }
                        } else {
                            // On failure the message is tracked when present. The getString below
                            // throws when it is missing, which ends in the default error.
                            if (obj.has("message")) {
                                message = obj.getString("message");
                                FirebaseTracking.trackAPIError(
                                        mFirebaseAnalytics,
                                        "game/quickLogin",
                                        errorCode,
                                        message);
                            }
                            showErrorWithMessage(obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught here, while login catches any Exception.
                        e.printStackTrace();
                        showErrorDefault();
                    }
                } else {
                    showErrorDefault();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Prints the error, dismisses the dialog and shows the default error toast, with
                // no tracking.
                error.printStackTrace();
                dismissDialog();
                showErrorDefault();
            }
        });
    }

    /*
    Handle login facebook
     */
    private void loginFacebook() {
        // Sets loginType before handing off to LoginManager. The outcome returns via
        // onActivityResult and callbackManager to onSuccess, onCancel or onError.
        if (!Util.isNetworkConnected(mContext)) {
            showErrorWithMessage("Bạn hãy kiểm tra lại kết nối mạng");
            return;
        }
        loginType = "login_facebook";
        // Passing the fragment makes the login activity result come back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_friends"));

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Only the Facebook access token string is sent to the server. loginType still holds
        // login_facebook from loginFacebook.
        String token = loginResult.getAccessToken().getToken();
        loginToFacebook(token);
    }

    @Override
    public void onCancel() {
        // A cancelled Facebook login shows the same default error as a failure.
        showErrorDefault();
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        showErrorDefault();
    }

    /*
    Login facebook with token was retrieved
     */
    private void loginToFacebook(String token) {
        // Uses the same parsing rules as login, but a failure always shows the server message;
        // there is no quick-login retry here.
        showDialog();

        networkOperator.loginFacebook(token, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                int result = -1;
                int errorCode = -1;
                String message = "";
                dismissDialog();
                JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_facebook");
                JSONObject obj = JsonUtil.getResponseData(response);
                if (obj != null) {
                    try {
                        result = obj.getBoolean("status") ? 0 : -1;
                        errorCode = obj.getInt("error_code");
                        if (result == 0 && errorCode == 0) {
                            JSONObject responseData = obj;
                            if (obj.has("data")) {
                                responseData = obj.getJSONObject("data");
                            }
                            FirebaseTracking.trackLoginSuccess(mContext,
                                    encryptedPreferences, "login_facebook");
                            loginSuccess(responseData);

                        } else {
                            if (obj.has("message")) {
                                message = obj.getString("message");
                                FirebaseTracking.trackAPIError(
                                        mFirebaseAnalytics,
                                        "game/login_facebook",
                                        errorCode,
                                        message);
                            }
                            // Throws JSONException when message is absent, which the catch turns
                            // into the default error.
                            showErrorWithMessage(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }
                } else {
                    showErrorDefault();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissDialog();
                error.printStackTrace();
                showErrorDefault();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes first to the Facebook callback manager, which acts only on its own
        // request codes. Then request code 0 is handled as the Google sign-in result.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e("tester_google","onActivityResult");
            handleSignInResult(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mRequestObject must be assigned before this runs, or the call throws
        // NullPointerException.
        mRequestObject.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
    }

    /*
    Sign in by intent of google
     */
    private void signIn() {
        // Set before launching so the later server reply is saved as login_google.
        loginType = "login_google";
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome arrives in onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
        Log.e("tester_google","signIn");
    }

    /*
    Handle google signin account
     */
    private void handleSignInResult(GoogleSignInResult result) {
        // An unsuccessful Google sign-in result is dropped here without a toast.
        if (result.isSuccess()) {
            Log.e("tester_google","handleSignInResult");
            GoogleSignInAccount acct = result.getSignInAccount();
            // Token retrieval blocks, so it runs in an AsyncTask with the account email as its
            // only parameter.
            new RetrieveTokenTask().execute(acct.getEmail());
        }
    }

    /*
    Google Async step 2
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        /**
         * Returns an OAuth token for the profile and email scopes, or null when one of the three
         * exceptions is caught.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.e("tester_google","doInBackground");
            String accountName = params[0];
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(mContext, accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // A recoverable error launches the consent intent with REQ_SIGN_IN_REQUIRED. The
                // token stays null, so this attempt still ends in the default error.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);
            Log.e("tester_google","onPostExecute");
            // No token, e.g. after a network or auth error, is not sent to the server.
            if (token == null) {
                showErrorDefault();
                return;
            }
            showDialog();

            // The callback is built with TAG here, unlike the other flows.
            networkOperator.loginGoogle(token, new CancelableCallback<ResponseBody>(TAG) {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    int result = -1;
                    int errorCode = -1;
                    String message = "";
                    // Unlike the other flows, the dialog stays up while the reply is parsed and is
                    // dismissed only at the end, after loginSuccess has run.
                    JsonUtil.getResponseHTTPStatus(response, mFirebaseAnalytics, "game/login_google");
                    JSONObject obj = JsonUtil.getResponseData(response);
                    Log.e("tester_google","networkOperator.loginGoogle.onSuccess");

                    if (obj != null) {
                        try {
                            // Success again requires status true and error_code 0; a nested data
                            // object replaces the whole reply when present.
                            result = obj.getBoolean("status") ? 0 : -1;
                            errorCode = obj.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                JSONObject responseData = obj;
                                if (obj.has("data")) {
                                    responseData = obj.getJSONObject("data");
                                }
                                FirebaseTracking.trackLoginSuccess(mContext,
                                        encryptedPreferences, "login_google");
                                loginSuccess(responseData);
                                Log.e("tester_google","loginSuccess");
                            } else {
                                if (obj.has("message")) {
                                    message = obj.getString("message");
                                    FirebaseTracking.trackAPIError(
                                            mFirebaseAnalytics,
                                            "game/login_google",
                                            errorCode,
                                            message);
                                }
                                showErrorWithMessage(obj.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDefault();
                        }
                    } else {
                        showErrorDefault();
                    }

                    dismissDialog();
                }

                @Override
                public void onFailure(Throwable error) {
                    // Transport failure dismisses the dialog and shows the default error.
                    dismissDialog();
                    showErrorDefault();
                }
            });
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Any Google API connection failure shows the default error.
        showErrorDefault();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and each branch sets the state its flow reads later.
        int id = v.getId();
        if (id == R.id.com_gamota_btnLogin) {
            // Clears the quick-login flag so a failed manual login shows the server message rather
            // than the quick-login alert.
            isQuickLogin = false;
            // Username is checked before password, so with both fields empty only the username
            // toast appears.
            if (TextUtils.isEmpty(editUserName.getText().toString())) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(getContext(), R.string.email_empty));
                return;
            }
            if (TextUtils.isEmpty(editPassword.getText().toString())) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(getContext(), R.string.password_please_input));
                return;
            }
            login(editUserName.getText().toString(), editPassword.getText().toString());

        } else if (id == R.id.com_gamota_btn_fb) {
            // Social logins clear the cached username, so onCreateView will not prefill it from an
            // earlier username/password session.
            preferenceHelper.clearCacheLoginSessionUsername();
            loginFacebook();

        } else if (id == R.id.com_gamota_btn_gg) {
            preferenceHelper.clearCacheLoginSessionUsername();
            signIn();
        } else if (id == R.id.com_gamota_btnPlay) {
            preferenceHelper.clearCacheLoginSessionUsername();
            isQuickLogin = true;
            // If either stored credential is empty, a new quick login is requested. With both
            // present, the Base64 password is decoded and sent through login, where isQuickLogin
            // routes a failure to the retry alert.
            if (TextUtils.isEmpty(preferenceHelper.getQuickLoginUsername()) ||
                    TextUtils.isEmpty(preferenceHelper.getQuickLoginPassword())) {
                quickLogin();
            } else {
                byte[] data = Base64.decode(preferenceHelper.getQuickLoginPassword(), Base64.DEFAULT);
                // new String turns the decoded bytes back into text using the platform default
                // charset.
                String valPass = new String(data);
                login(preferenceHelper.getQuickLoginUsername(), valPass);
            }
        }
    }


    /**
     * Tracks the close, posts an empty payload under "CloseLoginViewSuccess", then finishes the
     * activity.
     */
    private View.OnClickListener onClickListenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackLoginClose(mContext);
            EventBus.getDefault().post("","CloseLoginViewSuccess");
            close();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
    show dialog loading
     */
    private void showDialog() {
        // The isShowing check keeps repeated calls from showing it twice; exceptions thrown while
        // showing are caught and printed.
        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {

    }

    /*
    dismiss dialog loading
     */
    private void dismissDialog() {
        // Does nothing when the dialog is not showing, so the flows may call it more than once.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    close the host activity
     */
    private void close() {
        // When the fragment is detached, getActivity returns null; the resulting exception is
        // caught and printed instead of propagating.
        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    show default error
     */
    private void showErrorDefault() {
        // Fixed generic message used for every failure that has no server message.
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    /**
     * Shows the given text as an error toast; callers pass the server's message field or a fixed
     * string.
     */
    private void showErrorWithMessage(String message) {
        ErrorNotifier.showErrorToast(mContext, message);
    }

    /*
    Click sign up event
     */
    private View.OnClickListener onClickListenerRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the registration screen without finishing this activity.
            OpenScreenUtil.registerView(mContext);
        }
    };

    private View.OnClickListener forgotPasswordclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackForgotPassword(mContext);
            // Tracks the tap, then opens the configured forgot-password address through
            // OpenScreenUtil.browserView.
            OpenScreenUtil.browserView(mContext, preferenceHelper.getSupportForgotPassword(), "Quên mật khẩu", true);
        }
    };

    /*
    Called when subscriber onLoginSuccess event
     */
    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult data) {
        // Handles every "LoginSuccess" post, including the ones this fragment makes itself, by
        // finishing the activity.
        close();

    }
}
