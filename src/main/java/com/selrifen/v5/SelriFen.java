/*
 * Singleton facade that the game sets up with its Activity and a GMOSDKCallback, then calls for
 * login, logout, role reporting, payment, sharing, rating and the user and support screens.
 * configure must run first. It sets the activity, callback, encrypted session store, preference
 * helper and network operator that the other methods use, and it registers with EventBus. It then
 * sends config, popup and version requests, whose answers save the config, open popups or open an
 * update prompt. Session state (isLogin, accessToken, userName, role) lives in
 * EncryptedPreferences, and popup mute and click counts live in GamotaPreferencesHelper. Results
 * reach the game through the callback, either from network callbacks or from @Subscriber methods
 * that relay tagged posts sent by the SDK's fragments.
 */
package com.selrifen.v5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.GMOPaymentResult;
import com.selrifen.v5.model.GMOUserLoginResult;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.fragment.LoadingFragment;
import com.selrifen.v5.ui.fragment.LoginFragment;
import com.selrifen.v5.ui.fragment.PhoneFragment;
import com.selrifen.v5.ui.fragment.PopupFragment;
import com.selrifen.v5.ui.fragment.PopupFullScreenFragment;
import com.selrifen.v5.ui.fragment.PopupImageFragment;
import com.selrifen.v5.ui.fragment.PopupSlideFragment;
import com.selrifen.v5.ui.fragment.PopupWebviewFragment;
import com.selrifen.v5.ui.fragment.UserFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The SDK facade. Every public method is called on the UI thread; screens open in the SDK host
 * activity through OpenScreenUtil and report back over EventBus.
 */
public class SelriFen {

    /** UserFragment's tab tags, in tab order. */
    private static final List<String> TABS = Arrays.asList("user_info", "inbox", "infomation", "invite_code", "support");
    /**
     * Positions in TABS: 0 is "user_info", 2 is "infomation" and 4 is "support".
     */
    private static final int TAB_USER_INFO = 0, TAB_INFOMATION = 2, TAB_SUPPORT = 4;

    /**
     * Created lazily without synchronization, which relies on the UI-thread rule stated above.
     */
    private static SelriFen mInstance;

    private Activity activity;
    private GMOSDKCallback callback;
    private EncryptedPreferences encryptedPreferences;
    private GamotaPreferencesHelper preferencesHelper;
    private NetworkOperator networkOperator;
    private FirebaseAnalytics firebaseAnalytics;
    private Button sdkButton;
    /**
     * Read only by setKeepLoginSession, so setHideWelcomeView must be called before it to suppress
     * the greeting.
     */
    private boolean hideWelcomeView;

    public static SelriFen getInstance() {
        if (mInstance == null) {
            mInstance = new SelriFen();
        }
        return mInstance;
    }

    public SelriFen configure(Activity activity, GMOSDKCallback callback) {
        // activity is null before the first configure and after destroySDK, so a second configure
        // without a destroy in between does not register twice.
        if (this.activity == null) {
            EventBus.getDefault().register(this);
        }
        this.activity = activity;
        this.callback = callback;
        encryptedPreferences = EncryptedPreferences.getInstance(activity);
        preferencesHelper = GamotaPreferencesHelper.getInstance().init(activity);
        networkOperator = NetworkOperator.getInstance().init(activity);
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // App-open is tracked on every configure call, not only the first.
        FirebaseTracking.trackAppOpen(activity, encryptedPreferences);

        networkOperator.getConfig(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                // dataOf yields null for a failed call or a non-zero errorCode, and in that case
                // the previously saved config stays as it was.
                JSONObject data = dataOf(JsonUtil.getResponseData(response));
                if (data != null) {
                    preferencesHelper.saveConfig(data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        networkOperator.getPopups(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject json = JsonUtil.getResponseData(response);
                // Here "data" is an array, not an object, so dataOf cannot be used; a missing
                // errorCode defaults to -1 and counts as a failure.
                JSONArray popups = json == null || json.optInt("errorCode", -1) != 0 ? null : json.optJSONArray("data");
                // The null check sits inside the loop condition, so a null list runs zero
                // iterations.
                for (int i = 0; popups != null && i < popups.length(); i++) {
                    JSONObject popup = popups.optJSONObject(i);
                    if (popup != null) {
                        // showPopup may drop a popup; several popups can open one after another
                        // from a single answer.
                        showPopup(popup);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        networkOperator.checkVersion(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data = dataOf(JsonUtil.getResponseData(response));
                // The prompt opens only when data.update is true; the whole data object is handed
                // over as JSON text with the tag "check-update".
                if (data != null && data.optBoolean("update")) {
                    // The activity is read when the answer arrives, not when the request was sent.
                    OpenScreenUtil.showFragment(SelriFen.this.activity, PopupFragment.NewInstance(data.toString(), "check-update"));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
        return this;
    }

    /**
     * Affects only later calls to setKeepLoginSession.
     */
    public SelriFen setHideWelcomeView(boolean hide) {
        hideWelcomeView = hide;
        return this;
    }

    public SelriFen setKeepLoginSession(boolean keep) {
        // With keep false, only isLogin is cleared and accessToken and userName stay stored. With
        // keep true and a stored session, a greeting toast shows the stored userName ("" if none)
        // unless hideWelcomeView is set.
        if (!keep) {
            encryptedPreferences.edit().putBoolean("isLogin", false).apply();
        } else if (!hideWelcomeView && isUserLoggedIn()) {
            Toast.makeText(activity, "Xin chào " + encryptedPreferences.getString("userName", ""), Toast.LENGTH_SHORT).show();
            FirebaseTracking.trackKeepLogin(activity, encryptedPreferences);
        }
        return this;
    }

    public SelriFen setAutoShowLoginDialog(boolean auto) {
        // Opens the login screen only when auto is true and no session is flagged; passing false
        // closes nothing.
        if (auto && !isUserLoggedIn()) {
            showLoginView();
        }
        return this;
    }

    public boolean isUserLoggedIn() {
        // Being logged in depends on the isLogin flag alone; accessToken is not checked.
        return encryptedPreferences.getBoolean("isLogin", false);
    }

    public GMOUserLoginResult getUserInfo() {
        // A new result is built from the stored session values on every call.
        return Util.createLoginResult(activity, encryptedPreferences);
    }

    public void setSDKButtonVisibility(boolean visible) {
        // The call is ignored before configure and after destroySDK.
        if (activity == null) {
            return;
        }
        // The button is created once, as a 48dp square at the top-start of the content frame;
        // later calls only toggle it. For example, at density 2.0 the size is 96px, and the float
        // cast truncates any fraction.
        if (sdkButton == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
            sdkButton = new Button(activity);
            sdkButton.setText(R.string.com_gamota_sdk_button);
            sdkButton.setBackgroundResource(R.drawable.com_gamota_sdk_button);
            sdkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseTracking.trackSDKButtonClick(activity, encryptedPreferences);
                    showUserView(TAB_USER_INFO, 0);
                }
            });
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(sdkButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        }
        sdkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The show event is tracked on every call with true, even if the button is already
            // visible.
            FirebaseTracking.trackSDKButtonShow(activity, encryptedPreferences);
        }
    }

    public void destroySDK() {
        if (sdkButton != null) {
            ((ViewGroup) sdkButton.getParent()).removeView(sdkButton);
            sdkButton = null;
        }
        // The EventBus is unregistered before activity is cleared, so the next configure sees null
        // and registers again.
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    public void showLoginView() {
        FirebaseTracking.trackLoginShow(activity);
        OpenScreenUtil.showFragment(activity, LoginFragment.newInstance());
    }

    /**
     * The public logout never reopens login; switchAccount does, once logout completes.
     */
    public void logout() {
        logout(false);
    }

    public void switchAccount() {
        FirebaseTracking.trackSwitchAccount(activity, encryptedPreferences);
        logout(true);
    }

    /** Ends the session whatever the server answers; showLogin opens the login screen after. */
    private void logout(final boolean showLogin) {
        // accessToken is read at call time and is "" when none is stored.
        networkOperator.logout(encryptedPreferences.getString("accessToken", ""), new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                loggedOut();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The failure path does the same as success, so a network error still logs the
                // user out locally.
                loggedOut();
            }

            private void loggedOut() {
                FirebaseTracking.trackLogout(activity, encryptedPreferences);
                // isLogin and accessToken are cleared but userName is kept, which is why the
                // callback below still receives it.
                encryptedPreferences.edit().putBoolean("isLogin", false).putString("accessToken", "").apply();
                callback.onUserLogout(encryptedPreferences.getString("userName", ""));
                if (showLogin) {
                    // Login reopens only after the server round trip has finished, not right away.
                    showLoginView();
                }
            }
        });
    }

    public void setRoleWithRoleName(String roleName, String roleId, String serverName, String serverId) {
        // The role is saved locally before the request and kept whatever the server answers; both
        // callbacks ignore the result.
        encryptedPreferences.edit().putString("roleName", roleName).putString("roleId", roleId)
                .putString("serverName", serverName).putString("serverId", serverId).apply();
        networkOperator.setRole(roleId, roleName, serverId, serverName, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Throwable throwable) {
            }
        });
    }

    public void trackLevel(int level) {
        FirebaseTracking.trackLevel(activity, encryptedPreferences, level);
    }

    public void makePaymentWithProductId(final String productId) {
        FirebaseTracking.trackOpenPaymentView(firebaseAnalytics, getUserInfo());
        // A new client is created per purchase, and its listener decides between closing the view
        // and confirming the purchase.
        new BillingClient(activity, new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, Purchase purchase) {
                // Any non-OK code or a missing purchase is reported as a closed payment view; the
                // game gets no error detail.
                if (responseCode != BillingClient.OK || purchase == null) {
                    callback.onClosePaymentView();
                    return;
                }
                confirmPayment(productId, purchase);
            }
        }).launchBillingFlow(activity, productId);
    }

    private void confirmPayment(final String productId, final Purchase purchase) {
        // The loading screen opens before the request, and both paths close it by posting
        // CloseLoadingFragment.
        OpenScreenUtil.showFragment(activity, new LoadingFragment());
        // The server receives the purchase's original JSON and its signature.
        networkOperator.confirmPayment(purchase.getOriginalJson(), purchase.getSignature(), new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                EventBus.getDefault().post(true, "CloseLoadingFragment");
                JSONObject data = dataOf(JsonUtil.getResponseData(response));
                // A failed call or a non-zero errorCode is reported exactly like a cancelled
                // payment.
                if (data == null) {
                    callback.onClosePaymentView();
                    return;
                }
                FirebaseTracking.trackAppPurchase(activity, encryptedPreferences);
                // order_id comes from the server ("" if absent) and is paired with the requested
                // productId; the raw purchase JSON is passed along too.
                callback.onPaymentSuccess(new GMOPaymentResult(data.optString("order_id"), productId), purchase.getOriginalJson());
            }

            @Override
            public void onFailure(Throwable throwable) {
                EventBus.getDefault().post(true, "CloseLoadingFragment");
                callback.onClosePaymentView();
            }
        });
    }

    public void shareScreenFacebook(String text) {
        FirebaseTracking.trackShareScreenFacebook(activity, encryptedPreferences);
        share(text, "com.facebook.katana");
    }

    public void shareScreenMessenger(String text) {
        FirebaseTracking.trackShareScreenMessenger(activity, encryptedPreferences);
        share(text, "com.facebook.orca");
    }

    private void share(String text, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage(appPackage);
        // If no installed app resolves for that package, the fail callback fires and nothing
        // opens; Facebook and Messenger shares both report through the onShareFacebook callbacks.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onShareFacebookFail(getUserInfo());
            return;
        }
        activity.startActivity(intent);
        // Success is reported as soon as the share screen starts, not after the user actually
        // posts.
        callback.onShareFacebookSuccess(getUserInfo());
    }

    public void showRatingView() {
        FirebaseTracking.trackRatingView(activity, encryptedPreferences);
        // The market: link is tried first; if no store app handles it, the same intent falls back
        // to the web page. onRatingSuccess fires once the page opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        }
        activity.startActivity(intent);
        callback.onRatingSuccess();
    }

    public void showSupportView() {
        showUserView(TAB_SUPPORT, 0);
    }

    public void showNewsView() {
        showUserView(TAB_INFOMATION, 0);
    }

    public void showEventView() {
        // Events are sub-tab 1 of the information tab, and news is sub-tab 0.
        showUserView(TAB_INFOMATION, 1);
    }

    public void showGCView() {
        // Opens the same view as the floating SDK button.
        showUserView(TAB_USER_INFO, 0);
    }

    public void getPhonenumber() {
        networkOperator.getPhonenumber(new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject json = JsonUtil.getResponseData(response);
                JSONObject data = dataOf(json);
                if (data != null) {
                    callback.onGetPhonenumber(data.optString("phone"));
                } else {
                    // Errors use the same callback as the phone number itself: the server's
                    // message when the body parsed (possibly ""), otherwise "HTTP " plus the
                    // status, for example "HTTP 500".
                    callback.onGetPhonenumber(json == null ? "HTTP " + response.code() : json.optString("message"));
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // String.valueOf turns a null message into the text "null" instead of throwing.
                callback.onGetPhonenumber(String.valueOf(throwable.getMessage()));
            }
        });
    }

    public void updatePhonenumber() {
        OpenScreenUtil.showFragment(activity, new PhoneFragment());
    }

    @Subscriber(tag = "LoginSuccess")
    private void onLoginSuccess(GMOUserLoginResult result) {
        callback.onUserLoginSuccess(result);
    }

    @Subscriber(tag = "CloseLoginViewSuccess")
    private void onCloseLoginView(String message) {
        // The posted message is ignored; the game only learns that the login view closed.
        callback.onCloseLoginView();
    }

    @Subscriber(tag = "EventLogout")
    private void onEventLogout(boolean logout) {
        // The posted flag is ignored, and this plain logout does not reopen the login screen.
        logout();
    }

    @Subscriber(tag = "UpdatePhoneResult")
    private void onUpdatePhoneResult(String message) {
        callback.onUpdatePhonenumber(message);
    }

    @Subscriber(tag = "ShowModuleFromPopup")
    private void onShowModuleFromPopup(String name) {
        // Popup names map to user tabs by their position in TABS, so "support" gives 4; unknown
        // names are ignored.
        int tab = TABS.indexOf(name);
        if (tab >= 0) {
            showUserView(tab, 0);
        }
    }

    private void showUserView(int tab, int infoTab) {
        OpenScreenUtil.showFragment(activity, UserFragment.NewInstance(tab, activity.getPackageName(), infoTab));
    }

    /** Opens a server popup with the fragment of its type, unless it is muted for today or its click limit is spent. */
    private void showPopup(JSONObject popup) {
        // Missing keys give "" for alertID and 0 for click_limit.
        String alertID = popup.optString("alertID");
        int clickLimit = popup.optInt("click_limit");
        // The popup is skipped if it was muted and the mute time falls on today, or if click_limit
        // is positive and already reached. For example, a limit of 3 with a count of 3 is skipped,
        // and a limit of 0 never blocks. A mute set yesterday no longer applies even though the
        // flag is still true.
        if (preferencesHelper.getIsNotShowToday(alertID) && isToday(preferencesHelper.getTimeNotShowToday(alertID))
                || clickLimit > 0 && preferencesHelper.getClickCount(alertID) >= clickLimit) {
            return;
        }
        String json = popup.toString();
        Fragment fragment;
        // A missing or unknown type drops the popup.
        switch (popup.optString("type")) {
            case "native":
                fragment = PopupFragment.NewInstance(json, "popup");
                break;
            case "image":
                fragment = PopupImageFragment.NewInstance(json, "popup");
                break;
            case "slide":
                fragment = PopupSlideFragment.newInstance(json, "popup");
                break;
            case "webview":
                fragment = PopupWebviewFragment.NewInstance(json, "popup");
                break;
            case "fullscreen":
                // Only the fullscreen variant takes a third argument, which is passed as null
                // here.
                fragment = PopupFullScreenFragment.NewInstance(json, "popup", null);
                break;
            default:
                return;
        }
        OpenScreenUtil.showFragment(activity, fragment);
    }

    /** Same calendar day as now, on the clock Util.getTimeStamp stamps with. */
    private static boolean isToday(long millis) {
        // Both dates are formatted as yyyyMMdd in the default time zone, so 23:59 and 00:01 the
        // next day count as different days. A stored time of 0 formats as a 1970 date and is never
        // today.
        DateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(new Date(millis)).equals(day.format(new Date()));
    }

    /** The "data" object of an SDK answer whose errorCode is 0, else null. */
    private static JSONObject dataOf(JSONObject json) {
        // A missing errorCode counts as -1, and a "data" value that is not an object also yields
        // null.
        return json == null || json.optInt("errorCode", -1) != 0 ? null : json.optJSONObject("data");
    }
}
