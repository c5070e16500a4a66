/*
 * Shows a popup web page described by a JSON alert string, with a title, a close button and an
 * optional do-not-show-today checkbox. onCreate reads the JSON and action type from the arguments.
 * onCreateView binds the views and parses the alert. The nested webview object supplies the title
 * and URL handed to initWebView, and its optional button object decides whether the close button
 * is visible. The close button and a checked checkbox both finish the host activity, each after
 * recording its own event.
 */
package com.selrifen.v5.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupWebviewFragment extends BaseWebViewFragment implements View.OnClickListener {
    /**
     * Returned by initTag.
     */
    private String TAG = PopupWebviewFragment.class.getSimpleName();
    private ImageButton btnClose;
    private CheckBox checkBoxShowToday;
    /**
     * Key for the show-today preferences; stays null when the JSON has no alertID.
     */
    private String alertID;
    private String actionType;
    private String jsonStringData;

    public static PopupWebviewFragment NewInstance(String jsonStringData, String actionType) {
        Bundle bundle = new Bundle();
        bundle.putString("jsonStringData", jsonStringData);
        bundle.putString("actionType", actionType);
        PopupWebviewFragment fragment = new PopupWebviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the two strings stored under these keys by NewInstance.
        jsonStringData = getArguments().getString("jsonStringData");
        actionType = getArguments().getString("actionType");
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_webview, container, false);
        ButterKnife.bind(this, mParent);
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);
        btnClose.setOnClickListener(this);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);
        // An empty or null JSON string skips all parsing, leaving the web view unloaded and the
        // checkbox and close button as the layout defines them.
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject objAlert = new JSONObject(jsonStringData);
                if (objAlert.has("alertID")) {
                    alertID = objAlert.getString("alertID");
                }
                // Uses the same rule as the slide popup: the checkbox is shown only when
                // isNotShowToday is present and true.
                if (objAlert.has("isNotShowToday")) {
                    if (objAlert.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }
                if (objAlert.has("webview")) {
                    // webview holds a JSON string that is parsed again; title and url inside it
                    // are required, so a missing one throws and skips the rest of the setup.
                    String strWebview = objAlert.getString("webview");
                    if (!TextUtils.isEmpty(strWebview)) {
                        JSONObject objWeb = new JSONObject(strWebview);
                        String title = objWeb.getString("title");
                        String url = objWeb.getString("url");
                        // Passes a callback whose fullscreen handler does nothing.
                        initWebView(false, url, "normal", new WebviewCallback() {
                            @Override
                            public void onClickFullscreen(Boolean isClick) {

                            }
                        });
                        setCheckBoxShowToday();
                        // The page title is shown as the text of btnBack.
                        btnBack.setText(title);
                        FirebaseTracking.trackPopupOpen(mContext, encryptedPreferences, "popup_webview");
                        // Close button visibility comes from button.cancel: 1 shows it, and any
                        // other value or a missing key hides it. A missing or empty button entry
                        // leaves it as the layout sets it.
                        if (objWeb.has("button")) {
                            String strButton = objWeb.getString("button");
                            if (!TextUtils.isEmpty(strButton)) {
                                JSONObject objButton = new JSONObject(strButton);
                                if (objButton.has("cancel")) {
                                    if (objButton.getInt("cancel") == 1) {
                                        btnClose.setVisibility(View.VISIBLE);
                                    } else {
                                        btnClose.setVisibility(View.GONE);
                                    }
                                } else {
                                    btnClose.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Checking the box stores the flag and timestamp under alertID and closes the popup;
     * unchecking does nothing.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    preferenceHelper.setIsNotShowToday(alertID, true);
                    preferenceHelper.setTimeNotShowToday(alertID, Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Only the close button's id is acted on; other views routed here are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.com_gamota_btnClose) {
            FirebaseTracking.trackPopupClose(mContext, encryptedPreferences, "popup_webview");
            getActivity().finish();
        }
    }

}
