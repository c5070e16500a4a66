/*
 * Shows an image alert: a banner loaded by Picasso from a URL in a JSON string passed through the
 * fragment arguments, plus a close button and an optional "do not show today" checkbox. onCreate
 * unpacks the JSON and actionType saved by NewInstance. onCreateView parses the JSON, starts the
 * image load and attaches the banner, checkbox and close listeners. A banner tap counts a click
 * for alertID, then either opens a link in the browser or posts the openType value on EventBus,
 * and closes the activity. alertID and the parsed image object are set during parsing and read
 * later by these listeners.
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
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.picasso.Callback;
import com.selrifen.v5.libs.picasso.Picasso;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupImageFragment extends BaseWebViewFragment implements View.OnClickListener {
    private String TAG = PopupImageFragment.class.getSimpleName();

    private GamotaPreferencesHelper preferenceHelper;
    private String jsonStringData;
    private String actionType;
    private String alertID;
    private long mLastClickTime = 0;
    /**
     * When isSpam reports true for a banner tap, the handler returns before doing anything.
     */
    private SpamClick mSpamClick = new SpamClick();

    // Image
    private ImageView banner;
    private ProgressBar progressBar;

    //View
    private ImageButton btnClose;
    private CheckBox checkBoxShowToday;

    public static PopupImageFragment NewInstance(String jsonStringData, String actionType) {
        Bundle args = new Bundle();
        args.putString("jsonStringData", jsonStringData);
        args.putString("actionType", actionType);

        PopupImageFragment fragment = new PopupImageFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        jsonStringData = bundle.getString("jsonStringData");
        actionType = bundle.getString("actionType");

        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_alert_image, container, false);
        ButterKnife.bind(this, mParent);
        banner = ButterKnife.findById(mParent, R.id.banner);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        btnClose.setOnClickListener(this);

        progressBar = ButterKnife.findById(mParent, R.id.progressBar);
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);

        // The spinner is shown before loading and hidden only in the Picasso success callback;
        // onError leaves it visible.
        progressBar.setVisibility(View.VISIBLE);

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

                if (jsonRootObject.has("image")) {
                    String imageObj = jsonRootObject.getString("image");

                    if (!TextUtils.isEmpty(imageObj)) {
                        JSONObject alertImageJSObject = new JSONObject(imageObj);
                        if (alertImageJSObject.has("url")) {
                            // The URL is trimmed, so one made only of spaces counts as empty:
                            // nothing is loaded or tracked, and the spinner stays visible.
                            String urlImage = alertImageJSObject.getString("url").trim();

                            if (!TextUtils.isEmpty(urlImage)) {
                                FirebaseTracking.trackPopupOpen(mContext, encryptedPreferences, "popup_image");

                                // Picasso loads asynchronously into banner, and the callback runs
                                // once the load ends.
                                Picasso.with(getContext()).load(urlImage).into(banner, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });

                                // The banner becomes tappable only when a non-empty image URL was
                                // given.
                                banner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (mSpamClick.isSpam()) return;

                                            // The click is counted and tracked before openType is
                                            // read, so it is recorded even when openType is
                                            // missing and the activity stays open.
                                            Util.increaseClickCount(preferenceHelper, alertID);

                                            FirebaseTracking.trackPopupClick(mContext, encryptedPreferences, "popup_image");

                                           try {
                                               if (alertImageJSObject.has("openType")) {
                                                   String openType = alertImageJSObject.getString("openType");
                                                   // openType "link" opens the openLink URL in the
                                                   // browser. Any other value is posted as-is on
                                                   // EventBus with the string "ShowModuleFromPopup".
                                                   if (openType.equals("link")) {
                                                       String openLink = alertImageJSObject.getString("openLink");
                                                       Util.openDefaultBrowser(getContext(), openLink);
                                                   } else {
                                                       EventBus.getDefault().post(openType, "ShowModuleFromPopup");
                                                   }
                                                   // The activity closes only when openType exists. A
                                                   // missing openLink throws before this point and is
                                                   // only logged, so the activity stays open.
                                                   getActivity().finish();
                                               }

                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                    }
                                });
                            }

                        }
                        // The checkbox listener is attached whenever the image string is
                        // non-empty, even without a usable URL.
                        setCheckBoxShowToday();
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
        // The close is tracked as a popup_image close before the activity finishes.
        if (view.getId() == R.id.com_gamota_btnClose) {
            FirebaseTracking.trackPopupClose(mContext, encryptedPreferences, "popup_image");
            getActivity().finish();
        }
    }
}
