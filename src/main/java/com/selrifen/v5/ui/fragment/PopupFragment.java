/*
 * Shows a text alert built from a JSON string in the fragment arguments, with optional OK and
 * Cancel buttons and a "do not show today" checkbox. NewInstance stores the JSON and actionType in
 * a Bundle. onCreate reads them back and gets the preferences helper, and onCreateView parses the
 * JSON to fill the views and attach the listeners. Fields set during parsing (alertID, btnOKData,
 * urlAlertNativeData) are read later by the click and checkbox handlers, so onCreateView must run
 * before any of them fires. Closing finishes the host activity rather than only removing the
 * fragment.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFragment extends BaseFragment implements View.OnClickListener {
    private GamotaPreferencesHelper preferenceHelper;
    private String jsonStringData;
    private String actionType;
    private String alertID;

    // Native
    private LinearLayout dialogButton;
    private Button dialogButtonOK;
    private Button dialogButtonCancel;
    /**
     * Value of the "ok" key in the button JSON. It stays 0 when that key or the whole button
     * string is missing, so onClick then takes the branch that does not open a link.
     */
    private int btnOKData;
    /**
     * Link opened by OK. It stays null if the "button" string was empty; TextUtils.isEmpty treats
     * null and "" alike, so no browser is opened in either case.
     */
    private String urlAlertNativeData;
    private ScrollView scrollView;
    private TextView tvAlertNativeContent;
    // View
    private Button btnClose;
    private CheckBox checkBoxShowToday;

    private long mLastClickTime = 0;


    /**
     * Arguments go through a Bundle so they survive the fragment being recreated by the framework;
     * onCreate reads them back with the same keys.
     */
    public static PopupFragment NewInstance(String jsonStringData, String actionType) {
        Bundle args = new Bundle();
        args.putString("jsonStringData", jsonStringData);
        args.putString("actionType", actionType);

        PopupFragment fragment = new PopupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null unless arguments were set, so the next two lines rely on the
        // fragment being built through NewInstance.
        Bundle bundle = this.getArguments();
        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");

        // The helper is ready before onCreateView, which reads the language from it and hands it
        // to the checkbox listener.
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert, container, false);
        ButterKnife.bind(this, mParent);

        tvAlertNativeContent = ButterKnife.findById(mParent, R.id.tvAlertNativeContent);
        dialogButtonOK = ButterKnife.findById(mParent, R.id.dialogButtonOK);
        dialogButtonCancel = ButterKnife.findById(mParent, R.id.dialogButtonCancel);
        dialogButton = ButterKnife.findById(mParent, R.id.dialogButton);
        scrollView = ButterKnife.findById(mParent, R.id.scrollView);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnClose.setOnClickListener(this);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // With empty or null JSON every view keeps its layout default, and the close button is the
        // only view given a listener.
        if (!TextUtils.isEmpty(jsonStringData)) {
            try {
                JSONObject jsonRootObject = new JSONObject(jsonStringData);
                // alertID stays null when absent. It is the key under which the checkbox stores
                // the not-show-today state.
                if (jsonRootObject.has("alertID")) {
                    alertID = jsonRootObject.getString("alertID");
                }

                // The checkbox shows only when isNotShowToday is true; an absent or false value
                // hides it.
                if (jsonRootObject.has("isNotShowToday")) {
                    if (jsonRootObject.getBoolean("isNotShowToday")) {
                        checkBoxShowToday.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxShowToday.setVisibility(View.GONE);
                    }

                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }

                //Get Native Data
                if (jsonRootObject.has("native")) {
                    // The native value is itself a JSON string that is parsed again below. An
                    // empty value skips the tracking and leaves the native views as laid out.
                    String nativeData = jsonRootObject.getString("native");

                    if (nativeData != null) {
                        if (!TextUtils.isEmpty(nativeData)) {

                            // The open is tracked before the inner JSON is parsed, so it is
                            // counted even if a later getString throws.
                            FirebaseTracking.trackPopupOpen(mContext, encryptedPreferences, "popup_native");

                            tvAlertNativeContent.setVisibility(View.VISIBLE);
                            dialogButton.setVisibility(View.VISIBLE);

                            // Title
                            JSONObject jsonObject = new JSONObject(nativeData);
                            // title, content and button are required. A missing key throws
                            // JSONException, which ends parsing at the catch below and leaves the
                            // buttons and the checkbox listener unset.
                            String title = jsonObject.getString("title");

                            // Content
                            String content = jsonObject.getString("content");

                            // Set
                            btnClose.setText(title);
                            tvAlertNativeContent.setText(content);

                            // Button
                            String button = jsonObject.getString("button");
                            if (!TextUtils.isEmpty(button)) {
                                JSONObject buttonObject = new JSONObject(button);

                                // Button ok
                                if (buttonObject.has("ok")) {
                                    // getInt also accepts a numeric string such as "1". Only
                                    // exactly 1 shows the button: 0 or 2, for example, hides it.
                                    btnOKData = buttonObject.getInt("ok");
                                    if (btnOKData == 1) {
                                        dialogButtonOK.setVisibility(View.VISIBLE);
                                    } else {
                                        dialogButtonOK.setVisibility(View.GONE);
                                    }
                                } else {
                                    dialogButtonOK.setVisibility(View.GONE);
                                }

                                // Button Cancel
                                if (buttonObject.has("cancel")) {
                                    if (buttonObject.getInt("cancel") == 1) {
                                        dialogButtonCancel.setVisibility(View.VISIBLE);
                                    } else {
                                        dialogButtonCancel.setVisibility(View.GONE);
                                    }
                                } else {
                                    dialogButtonCancel.setVisibility(View.GONE);
                                }

                                // url is read from the outer native object, not from the button
                                // object.
                                if (jsonObject.has("url")) {
                                    urlAlertNativeData = jsonObject.getString("url");
                                } else {
                                    urlAlertNativeData = "";
                                }

                                // Both listeners are attached even to a hidden button; a hidden
                                // view receives no taps.
                                dialogButtonOK.setOnClickListener(this);
                                dialogButtonCancel.setOnClickListener(this);
                            }

                            // Only checking the box has an effect: it saves the flag and a
                            // timestamp under alertID and closes the activity. Unchecking does
                            // nothing.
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
                    }
                }

            } catch (JSONException e) {
                // Parse errors are only logged. Views set before the failing key keep whatever
                // state they were given.
                e.printStackTrace();
            }
        }

        // Runs whether or not the JSON parsed.
        Util.setLanguage(getContext(), preferenceHelper.getLang());

        return mParent;
    }

    /**
     * OK opens the stored URL if there is one and closes unless actionType is "check-update".
     * Cancel and the close button always close.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialogButtonOK) {
            if (btnOKData == 1) {
                if (!TextUtils.isEmpty(urlAlertNativeData)) {
                    FirebaseTracking.trackPopupClick(mContext, encryptedPreferences, "popup_native");
                    Util.openDefaultBrowser(getContext(), urlAlertNativeData);
                }
                // With "check-update" the activity stays open after the browser is launched, so
                // the alert is still there when the user comes back.
                if (!actionType.equals("check-update")) {
                    getActivity().finish();
                }
            } else {
                if (!actionType.equals("check-update")) {
                    getActivity().finish();
                }
            }
        } else if (id == R.id.dialogButtonCancel || id == R.id.com_gamota_btnClose) {
            // Cancel and the close button are tracked as a close and finish the activity whatever
            // actionType is.
            FirebaseTracking.trackPopupClose(mContext, encryptedPreferences, "popup_native");
            getActivity().finish();
        }
    }

}
