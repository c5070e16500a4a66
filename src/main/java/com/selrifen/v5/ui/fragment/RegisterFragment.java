/*
 * Collects a username, password, confirmation and email, checks them locally, then sends a
 * registration request and, if the server accepts it, logs in at once with the same credentials.
 * Control runs from the register button through doRegister (checks), register (first request),
 * login (second request) and loginSuccess, which stores the session, broadcasts the result and
 * closes the host activity. One non-cancelable progress dialog, created in initVariables, is shown
 * before each request and dismissed in its callbacks, so initVariables must run before the button
 * is pressed. Errors appear as toasts, carrying either the server's message or a fixed default.
 */
package com.selrifen.v5.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;

import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    private Button btnBack;
    private TextView tvPrivacy;
    private Button btnRegister;
    private EditText editUserName;
    private EditText editPassword;
    private EditText editConfirmPassword;
    private EditText editEmail;
    private TextView tvSDKVersion;

    private int firstLogin;

    private NetworkOperator networkOperator;
    private ProgressDialog progressDialog;
    /**
     * Passed to Util.saveUserInfoLoginSuccess in loginSuccess, and login resets it before each
     * request, so the stored type always matches the password login path.
     */
    private String loginType= "login_appota";

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initVariables() {
        // Read from encryptedPreferences, supplied by BaseFragment, with 0 when the key is absent.
        firstLogin = encryptedPreferences.getInt("firstLogin", 0);
        // One operator serves both the register and the login request.
        networkOperator = NetworkOperator.getInstance().init(mContext);
        progressDialog = new ProgressDialog(mContext);
        // The dialog cannot be cancelled, so it stays up until dismissDialog() runs from a network
        // callback.
        progressDialog.setCancelable(false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mParent is the BaseFragment root view, and it must be inflated before binding so the
        // findById calls below have a tree to search.
        mParent = inflater.inflate(R.layout.com_gamota_fragment_register, container, false);
        ButterKnife.bind(this, mParent);

        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_edit_username);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_editPassword);
        editConfirmPassword = ButterKnife.findById(mParent, R.id.com_gamota_editConfirmPassword);
        editEmail = ButterKnife.findById(mParent, R.id.com_gamota_edit_email);
        btnRegister = ButterKnife.findById(mParent, R.id.com_gamota_btn_register);
        btnBack = ButterKnife.findById(mParent, R.id.com_gamota_button_back);
        tvPrivacy = ButterKnife.findById(mParent, R.id.com_gamota_privacy);
        tvSDKVersion = ButterKnife.findById(mParent, R.id.com_gamota_tv_sdkversion);

        btnBack.setOnClickListener(onClickListenerBack);

        // Every tap goes through validation first, and the request starts only if all checks pass.
        btnRegister.setOnClickListener((View v) -> doRegister());

        setLanguage(preferenceHelper.getLang());

        initTextPolicyAndTerm();
        tvSDKVersion.setText("SelriFen 6.1.3");

        // Logged each time the view is created, so recreating the fragment records another show
        // event.
        FirebaseTracking.trackRegisterShow(mContext);

        return mParent;
    }

    private View.OnClickListener onClickListenerBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackRegisterClose(mContext);
            // Closes the whole host activity rather than returning to an earlier screen.
            getActivity().finish();
        }
    };

    private void initTextPolicyAndTerm() {
        SpannableString ss = new SpannableString("Tôi đã đọc và đồng ý với điều khoản sử dụng");
        final String title = "Privacy";
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The URL comes from preferenceHelper at click time, not when the span is built.
                OpenScreenUtil.browserView(mContext,preferenceHelper.getTerms(), title, true);
            }
        };
        // 25..43 covers the "terms of use" phrase at the end of the text
        ss.setSpan(clickableSpan, 25, 43, 0);
        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.com_gamota_color_privacy)), 25, 43, 0);
        ss.setSpan(new UnderlineSpan(), 25, 43, 0);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the phrase
        // only looks like a link.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setText(ss, TextView.BufferType.SPANNABLE);
        tvPrivacy.setSelected(true);
    }


    /**
     * Checks run in a fixed order and stop at the first failure, which focuses that field and
     * shows an inline error. Example: username "abc12" passes the empty check but fails the length
     * check because 5 < 6, so the password is never examined. Email is not checked here and is
     * sent as typed, possibly empty.
     */
    private void doRegister() {
        // Matches any single whitespace character, so find() rejects a password with a space
        // anywhere, such as "ab cd".
        Pattern whiteSpace = Pattern.compile("\\s");

        if (TextUtils.isEmpty(editUserName.getText().toString())) {
            // Without focus in touch mode, requestFocus would not take on a touch screen and the
            // error popup would not appear beside the field.
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.com_gamota_username_empty));
            return;
        } else if (editUserName.getText().toString().length() <6){
            editUserName.setFocusableInTouchMode(true);
            editUserName.requestFocus();
            editUserName.setError(mContext.getString(R.string.username_characters));
            return;
        } else if (TextUtils.isEmpty(editPassword.getText().toString())) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.com_gamota_password_empty));
            return;
        }else if (whiteSpace.matcher(editPassword.getText().toString()).find()) {
            editPassword.setFocusableInTouchMode(true);
            editPassword.requestFocus();
            editPassword.setError(mContext.getString(R.string.password_contain_white_space));
            return;
        } else if (!editPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
            editConfirmPassword.setFocusableInTouchMode(true);
            editConfirmPassword.requestFocus();
            editConfirmPassword.setError(mContext.getString(R.string.password_not_match));
            return;
        }

        register();
    }

    private void register(){
        // Being offline is caught before the dialog is shown, so there is no dialog to dismiss.
        if (!Util.isNetworkConnected(mContext)) {
            showErrorDefault();
            return;
        }

        showDialog();
        networkOperator.register(editUserName.getText().toString(),
                editPassword.getText().toString(), editEmail.getText().toString(),
                new CancelableCallback<ResponseBody>(TAG) {
                @Override
                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Dismissed before parsing so the dialog closes whatever the body holds; when
                    // getResponseData yields null, nothing further happens.
                    dismissDialog();
                    JSONObject jsonObject = JsonUtil.getResponseData(response);

                    if (jsonObject != null) {
                        try {
                            boolean status = jsonObject.getBoolean("status");
                            int errorcode = jsonObject.getInt("error_code");

                            // Both a true status and error_code 0 are required; a missing key
                            // throws, and the catch shows the default error.
                            if (status && errorcode == 0){
                                FirebaseTracking.trackSignUp(mContext, encryptedPreferences);
                                // Logs in with the username the server sends back, not the typed
                                // one, together with the password still in the field.
                                login(jsonObject.getString("username"), editPassword.getText().toString());

                            }else {
                                showErrorWithMessage(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDefault();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    dismissDialog();

                    t.printStackTrace();
                    showErrorDefault();
                }
            });
    }

    /**
     * Unlike register, the offline case here shows an error dialog instead of a toast.
     */
    private void login(String userName, String password){
        if (!Util.isNetworkConnected(mContext)){
            ErrorNotifier.showErrorDialog(mContext, mContext.getString(R.string.no_network_connection));
            return;
        }

        showDialog();
        loginType = "login_appota";
        networkOperator.login(userName, password, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissDialog();
                JSONObject jsonObject = JsonUtil.getResponseData(response);

                if (jsonObject != null) {
                    try {
                        boolean status = jsonObject.getBoolean("status");
                        int errorcode = jsonObject.getInt("error_code");

                        if (status && errorcode == 0) {
                            // Session fields may sit under "data" or at the top level; starting
                            // from the whole object covers both shapes.
                            JSONObject jsonData = jsonObject;
                            if (jsonObject.has("data")) {
                                jsonData = jsonObject.getJSONObject("data");
                            }
                            // loginSuccess can throw JSONException, which the catch below turns
                            // into the default toast.
                            loginSuccess(jsonData);
                        } else {
                            showErrorWithMessage(jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorDefault();
                    }

                }
            }

            @Override
            public void onFailure(Throwable t) {
                dismissDialog();

                t.printStackTrace();
                showErrorDefault();
            }
        });
    }

    private void loginSuccess(JSONObject jsonObject) throws JSONException {
        // createLoginResult gets the same encryptedPreferences written here, so saving comes
        // first.
        Util.saveUserInfoLoginSuccess(encryptedPreferences, loginType, jsonObject, getActivity());

        // Posted under the tag "LoginSuccess", so only subscribers registered for that tag receive
        // it.
        EventBus.getDefault().post(Util.createLoginResult(getActivity(),encryptedPreferences), "LoginSuccess");

        getActivity().finish();
    }

    private void showDialog(){
        // Guarded so repeated calls never stack a second show.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void showErrorDefault() {
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String errMsg) {
        ErrorNotifier.showErrorToast(mContext, errMsg);
    }

}
