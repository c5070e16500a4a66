/*
 * Shows the signed-in account's username and email for editing, loaded from the server with the
 * stored access token, and sends edits back through updateUserInfo. The shouldUpdateInfo
 * preference picks the mode: when set, a password field is required and goes out with the update;
 * otherwise that field is hidden and a separate change-password dialog sends old and new
 * passwords. A successful update clears shouldUpdateInfo and firstLogin, saves quick-login
 * credentials and the username, and closes the host activity. getUserInfo writes into fields bound
 * in onCreateView, so its response must arrive after the view exists.
 */
package com.selrifen.v5.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.ErrorNotifier;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.ui.BaseFragment;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserForceUpdateFragment extends BaseFragment implements View.OnClickListener {
    private EditText editUserName;
    private EditText editPassword;
    private EditText editEmail;
    private Button btnUpdate;
    private Button btnChangePass;
    private Button btnClose;

    private int firstLogin;
    private long mLastClickTime=0;
    private NetworkOperator networkOperator;
    /**
     * Set in onCreateView from shouldUpdateInfo; onClick reads it to decide whether the password
     * is mandatory and sent.
     */
    private boolean requireUpdatePassword;
    private boolean isForceUpdate;
    /**
     * Shadows the inherited preferenceHelper that RegisterFragment uses; code here reads this
     * field, set in initVariables.
     */
    private GamotaPreferencesHelper preferenceHelper;

    @Override
    public void loadData() {
        getUserInfo();
    }

    @Override
    public void initVariables() {
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        firstLogin = encryptedPreferences.getInt("firstLogin", 0);
        networkOperator = NetworkOperator.getInstance().init(mContext);
    }

    private void getUserInfo() {
        // An empty token is sent when no accessToken is stored.
        networkOperator.getUserInfo(encryptedPreferences.getString("accessToken", ""),
                new CancelableCallback<ResponseBody>(){
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject != null){
                    try {
                        int errorcode = jsonObject.getInt("error_code");
                        boolean status = jsonObject.getBoolean("status");
                        // Fields are filled only when status is true and error_code is 0; any
                        // other answer, a null body or a failure leaves them untouched and shows
                        // nothing.
                        if(status && errorcode==0){
                            JSONObject jsonData= jsonObject.getJSONObject("data");
                            String email= jsonData.getString("email");
                            String phone=jsonData.getString("phone");
                            String userName=  jsonData.getString("username");
                            // The phone number is cached in preferences but shown in no field.
                            encryptedPreferences.edit()
                                    .putString("phone", phone)
                                    .apply();
                            // Overwrites anything the user typed before the response arrived.
                            editUserName.setText(userName);
                            editEmail.setText(email);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Keeps the flag in arguments so it survives recreation, and onCreate reads it back with false
     * as the default.
     */
    public static UserForceUpdateFragment NewInstance(boolean isForceUpdate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isForceUpdate", isForceUpdate);
        UserForceUpdateFragment userForceUpdateFragment = new UserForceUpdateFragment();
        userForceUpdateFragment.setArguments(bundle);
        return userForceUpdateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance not built by NewInstance, so this line depends on
        // that factory.
        isForceUpdate = getArguments().getBoolean("isForceUpdate", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_user_info, container, false);
        ButterKnife.bind(this, mParent);

        editUserName = ButterKnife.findById(mParent, R.id.com_gamota_editUserName);
        editPassword = ButterKnife.findById(mParent, R.id.com_gamota_edit_password);
        editEmail = ButterKnife.findById(mParent, R.id.com_gamota_editEmail);
        btnUpdate = ButterKnife.findById(mParent, R.id.com_gamota_btn_update);
        btnChangePass = ButterKnife.findById(mParent, R.id.com_gamota_btn_change_pass);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
        // All three buttons share this fragment's onClick, which branches on the view id.
        btnClose.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        if (firstLogin == 1) {
            editUserName.setEnabled(true);
        } else {
            editUserName.setEnabled(true);
        }

        if (encryptedPreferences.getBoolean("shouldUpdateInfo", false)) {
            editPassword.setVisibility(View.VISIBLE);
            btnChangePass.setVisibility(View.GONE);
            requireUpdatePassword = true;
        } else {
            editPassword.setVisibility(View.GONE);
            requireUpdatePassword = false;
            btnChangePass.setVisibility(View.VISIBLE);
            // Replaces the shared listener set above, so in this mode the button opens the
            // change-password dialog instead of going through onClick.
            btnChangePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChangePass();
                }
            });
        }

        setLanguage(preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Builds a standalone dialog whose button sends an update with only the new password in the
     * JSON body and the old password as a separate argument. If either field is empty, the default
     * toast shows and no request is made. The server's message is toasted whether or not the
     * change worked, and the dialog stays open afterwards.
     */
    private void showChangePass() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_gamota_layout_change_pass, null);
        EditText editOldPass = view.findViewById(R.id.com_gamota_edit_old_pass);
        EditText editNewPass = view.findViewById(R.id.com_gamota_edit_new_pass);
        Button button = view.findViewById(R.id.com_gamota_btn_update);

        // Created once per dialog and dismissed in both callbacks.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(editOldPass.getText().toString())) {
                    showErrorDefault();
                    return;
                }

                if (TextUtils.isEmpty(editNewPass.getText().toString())) {
                    showErrorDefault();
                    return;
                }
                progressDialog.show();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("password", editNewPass.getText().toString());
                    networkOperator.updateUserInfo(encryptedPreferences.getString("accessToken", ""),
                            jsonObject.toString(), editOldPass.getText().toString(), new CancelableCallback<ResponseBody>() {
                                @Override
                                public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    progressDialog.dismiss();
                                    JSONObject jsonObject = JsonUtil.getResponseData(response);
                                    if (jsonObject != null) {
                                        try {
                                            // These reads only require the keys to exist; a
                                            // missing one throws, so the default error shows
                                            // instead of the message.
                                            jsonObject.getInt("error_code");
                                            jsonObject.getBoolean("status");

                                            Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            showErrorDefault();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    progressDialog.dismiss();
                                    t.printStackTrace();
                                    showErrorDefault();
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        new AlertDialog.Builder(mContext).setView(view).show();
    }

    /**
     * Close finishes the host activity without saving; update checks the fields and then hands off
     * to updateUserInfo.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_gamota_button_close) {
            getActivity().finish();
        } else if (id == R.id.com_gamota_btn_update) {
            String password = null;
            // The password stays null when not required, and updateUserInfo leaves it out of the
            // body in that case.
            if (requireUpdatePassword) {
                if (TextUtils.isEmpty(editPassword.getText().toString())) {
                    ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(mContext, R.string.password_please_input));
                    return;
                } else {
                    password = editPassword.getText().toString();
                }
            }

            String email = editEmail.getText().toString();

            // Email is required in both modes, and updateUserInfo checks it again.
            if (TextUtils.isEmpty(email)) {
                ErrorNotifier.showErrorToast(mContext, Util.getStringFromResource(mContext, R.string.email_empty));
                return;
            }

            updateUserInfo(password);
        }
    }

    private void updateUserInfo(String password) {
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        String email = editEmail.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(email)) {
                jsonObject.put("email", email);
            }
            if (!TextUtils.isEmpty("")) {
                jsonObject.put("phone", "");
            }
            if (password != null) {
                jsonObject.put("password", password);
            }
            // Username is checked after the body is partly built but before any request; an empty
            // value exits with the dialog closed.
            if (TextUtils.isEmpty(editUserName.getText().toString())) {
                progressDialog.dismiss();
                ErrorNotifier.showErrorToast(mContext, "Tên đăng nhập không được để trống");
                return;
            }
            if (TextUtils.isEmpty(editEmail.getText().toString())) {
                progressDialog.dismiss();
                ErrorNotifier.showErrorToast(mContext, "Email không được để trống");
                return;
            }
            jsonObject.put("username",editUserName.getText().toString());

            networkOperator.updateUserInfo(encryptedPreferences.getString("accessToken", ""),
                    jsonObject.toString(), null, new CancelableCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                            progressDialog.dismiss();
                            JSONObject jsonObject = JsonUtil.getResponseData(response);
                            if (jsonObject != null) {
                                try {
                                    // Runs for any parseable response before status is read, so
                                    // even a rejected update sets this to 5.
                                    preferenceHelper.setForceUpdateInfoQuickLogin(5);
                                    int errorcode = jsonObject.getInt("error_code");
                                    boolean status = jsonObject.getBoolean("status");
                                    // The server message is toasted for success and failure alike;
                                    // only success goes on to save state and close.
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    if (status && errorcode == 0) {
                                        preferenceHelper.setQuickLoginUsername(editUserName.getText().toString());
                                        // Saves the password field's current text, even when that
                                        // field was hidden.
                                        preferenceHelper.setQuickLoginPassword(editPassword.getText().toString());
                                        // Clearing shouldUpdateInfo means the next opening of this
                                        // screen hides the password field and offers the
                                        // change-password button.
                                        encryptedPreferences.edit()
                                                .putBoolean("shouldUpdateInfo", false)
                                                .putInt("firstLogin", 0)
                                                .putString("loginType", "login_appota")
                                                .putString("userName", editUserName.getText().toString())
                                                .apply();
                                        if (mContext != null) {
                                            getActivity().finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showErrorDefault();
                                }
                            } else {
                                // A null body counts as a failure here, whereas getUserInfo
                                // ignores it.
                                showErrorDefault();
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            t.printStackTrace();
                            progressDialog.dismiss();
                            showErrorDefault();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * One fixed message covers validation, parse and network errors alike.
     */
    private void showErrorDefault() {
        ErrorNotifier.showErrorToast(mContext, "Có lỗi xảy ra, vui lòng thử lại");
    }

    private void showErrorWithMessage(String errMsg) {
        ErrorNotifier.showErrorToast(mContext, errMsg);
    }


}
