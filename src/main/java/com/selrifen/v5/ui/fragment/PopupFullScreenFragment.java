/*
 * Shows a full-screen web page alert whose URL comes from a JSON string in the fragment arguments,
 * with a close button and an optional "do not show today" checkbox. NewInstance packs the JSON,
 * actionType and htmlData into a Bundle that onCreate unpacks. onCreateView parses the JSON, loads
 * the page through the inherited initWebView and attaches the checkbox listener. alertID is read
 * during parsing and keys both the click counter updated from the web view callback and the stored
 * not-show-today state, so it must be set before either fires.
 */
package com.selrifen.v5.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFullScreenFragment extends BaseWebViewFragment implements View.OnClickListener {
    /**
     * Returned by initTag to the base class.
     */
    private String TAG = PopupFullScreenFragment.class.getSimpleName();

    private GamotaPreferencesHelper preferenceHelper;
    private String jsonStringData;
    private String actionType;
    private String alertID;

    private ScrollView scrollView;
    private String htmlData;

    //View
    private ImageButton btnClose;
    private CheckBox checkBoxShowToday;

    public static PopupFullScreenFragment NewInstance(String jsonStringData, String actionType, String htmlData) {
        Bundle args = new Bundle();
        args.putString("jsonStringData", jsonStringData);
        args.putString("actionType", actionType);
        args.putString("htmlData", htmlData);

        PopupFullScreenFragment fragment = new PopupFullScreenFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");
        htmlData = bundle.getString("htmlData");

        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_fullscreen, container, false);
        ButterKnife.bind(this, mParent);

        // These inherited fields are assigned here, before initWebView is called below.
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        scrollView = ButterKnife.findById(mParent, R.id.scrollView);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        btnClose.setOnClickListener(this);

        // The checkbox label is chosen from the stored language code: "vi" gets the Vietnamese
        // text and any other value gets the English one.
        if (preferenceHelper.getLang().equals("vi")) {
            checkBoxShowToday.setText("Không hiển thị hôm nay");
        } else {
            checkBoxShowToday.setText("Do not show today");
        }

        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject jsonRootObject = new JSONObject(jsonStringData);
                if (jsonRootObject.has("alertID")) {
                    alertID = jsonRootObject.getString("alertID");

                }

                // The checkbox shows only when isNotShowToday is true.
                if (jsonRootObject.has("isNotShowToday")) {
                    if (jsonRootObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }

                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                if (jsonRootObject.has("fullscreen")) {
                    // fullscreen holds a nested JSON string whose url key is required. A missing
                    // url throws, which skips the web view, the checkbox listener and the open
                    // tracking.
                    String fullScreenObj = jsonRootObject.getString("fullscreen");

                    if (!TextUtils.isEmpty(fullScreenObj)) {
                        JSONObject fullScreenJsonObject = new JSONObject(fullScreenObj);
                        String urlFullscreen = fullScreenJsonObject.getString("url");
                        // Each time the web view reports a fullscreen click, the callback counts a
                        // click for alertID; the Boolean argument is not used.
                        initWebView(false, urlFullscreen, "fullscreen", new WebviewCallback() {
                            @Override
                            public void onClickFullscreen(Boolean isClick) {
                                Util.increaseClickCount(preferenceHelper, alertID);
                            }
                        });


                        // The checkbox listener is attached only when a fullscreen page is loaded.
                        setCheckBoxShowToday();
                        FirebaseTracking.trackPopupOpen(mContext, encryptedPreferences, "popup_fullscreen");

                    }
                }
            } catch (JSONException e) {
                // Parse errors are only logged. The close button still works because its listener
                // was attached before parsing.
                e.printStackTrace();
            }
        }
        // Runs whether or not the JSON parsed.
        Util.setLanguage(getContext(), preferenceHelper.getLang());

        return mParent;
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
     * Checking the box stores the flag and a timestamp under alertID and closes the activity;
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
    public void onClick(View view) {
        // Only the close button is handled here, and it is tracked as a popup_fullscreen close.
        if (view.getId() == R.id.com_gamota_btnClose) {
            FirebaseTracking.trackPopupClose(mContext, encryptedPreferences, "popup_fullscreen");
            getActivity().finish();
        }
    }

}
