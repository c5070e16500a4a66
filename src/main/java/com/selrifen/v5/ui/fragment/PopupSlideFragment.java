/*
 * Shows a popup carousel of banner slides described by a JSON alert string, with a close button
 * and an optional do-not-show-today checkbox. onCreate pulls the JSON and an action type from the
 * arguments. onCreateView then binds the views and calls createSlide, which parses the slides,
 * fills the ViewPager and wires the page listeners. As the page changes, handleBanner masks every
 * page but the current one and gives each page a click handler. The current page opens its link or
 * posts its open type on the event bus, while a masked page steps the pager one page toward
 * itself.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.SlideAdapter;
import com.selrifen.v5.commons.SpamClick;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.libs.indicator.CirclePageIndicator;
import com.selrifen.v5.model.SlideModel;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.selrifen.v5.widget.CarouselTransformer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupSlideFragment extends BaseFragment {
    private static final String ARG_JSON_STRING_DATA = "jsonStringData";
    private static final String ARG_ACTION_TYPE = "actionType";
    CirclePageIndicator indicator;
    ViewPager mPager;
    ImageButton btnClose;
    private String jsonStringData;
    private String actionType;
    /**
     * Index of the page treated as current; createSlide sets it to 1 or 0, and the indicator
     * listener updates it on each selection.
     */
    private int currentPage = 1;
    /**
     * Stays false until the pager reports its first page selection; until then every scroll
     * callback re-runs handleBanner with currentPage.
     */
    private boolean isSelectedBanner = false;
    private ProgressBar progressBar;
    /**
     * Filled by createSlide and shared with the adapter and the click handlers, which index it by
     * page position.
     */
    ArrayList<SlideModel> slides = new ArrayList<>();
    private CheckBox checkBoxShowToday;
    /**
     * Key for the per-alert click count and show-today preferences; stays null if the JSON has no
     * alertID.
     */
    private String alertId;
    private RelativeLayout layoutViewpager;
    /**
     * Guards the current page's click handler so that taps reported as spam are ignored.
     */
    private SpamClick mSpamClick = new SpamClick();

    public PopupSlideFragment() {

    }

    /**
     * The two strings are stored under ARG_JSON_STRING_DATA and ARG_ACTION_TYPE and read back in onCreate.
     */
    public static PopupSlideFragment newInstance(String jsonStringData, String actionType) {
        PopupSlideFragment fragment = new PopupSlideFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JSON_STRING_DATA, jsonStringData);
        args.putString(ARG_ACTION_TYPE, actionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields stay null when no arguments were set.
        if (getArguments() != null) {
            jsonStringData = getArguments().getString(ARG_JSON_STRING_DATA);
            actionType = getArguments().getString(ARG_ACTION_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_popup_slide, container, false);
        ButterKnife.bind(this, mParent);
        // Registration lets onLoadBannerSuccess receive events posted with the LoadBannerSuccess
        // tag.
        EventBus.getDefault().register(this);
        mPager = ButterKnife.findById(mParent, R.id.com_gamota_pager);
        indicator = ButterKnife.findById(mParent, R.id.com_gamota_indicator);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_btnClose);
        progressBar = ButterKnife.findById(mParent, R.id.com_gamota_progress_bar);
        layoutViewpager = ButterKnife.findById(mParent, R.id.com_gamota_layout_viewpager);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseTracking.trackPopupClose(mContext, encryptedPreferences, "popup_slide");
                getActivity().finish();
            }
        });
        checkBoxShowToday = ButterKnife.findById(mParent, R.id.com_gamota_checkbox_show_today);
        // Runs after every view lookup above, because createSlide touches the pager, indicator and
        // checkbox.
        createSlide();
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        return mParent;
    }

    /**
     * Hides the loading spinner once a LoadBannerSuccess event arrives; the boolean payload is not
     * checked.
     */
    @Subscriber(tag = "LoadBannerSuccess")
    private void onLoadBannerSuccess(boolean result) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {

    }

    /**
     * Parses the alert JSON and builds the carousel. A missing slide key returns before the
     * checkbox listener and open tracking are set up. An empty list skips the pager setup but
     * still sets both. A missing required key throws JSONException, which is only printed, and the
     * rest of the setup is left undone.
     */
    private void createSlide() {
        try {
            JSONObject objAlert = new JSONObject(jsonStringData);
            if (objAlert.has("alertID")) {
                alertId = objAlert.getString("alertID");
            }
            // The checkbox is shown only when isNotShowToday is present and true; an absent or
            // false value hides it.
            if (objAlert.has("isNotShowToday")) {
                if (objAlert.getBoolean("isNotShowToday")) {
                    checkBoxShowToday.setVisibility(View.VISIBLE);
                } else {
                    checkBoxShowToday.setVisibility(View.GONE);
                }
            } else {
                checkBoxShowToday.setVisibility(View.GONE);
            }
            if (objAlert.has("slide")) {
                // The slide value is itself a JSON string, so it is parsed a second time; its list
                // array is required.
                JSONObject objSlide = new JSONObject(objAlert.getString("slide"));
                JSONArray listSlideArray = objSlide.getJSONArray("list");
                if (listSlideArray.length() > 0) {
                    for (int j = 0; j < listSlideArray.length(); j++) {
                        JSONObject jsonObject = listSlideArray.getJSONObject(j);
                        SlideModel slideModel = new SlideModel();
                        // url, openLink and openType are required for each entry; a slide missing
                        // one of them aborts parsing, with the earlier slides already added.
                        slideModel.setUrl(jsonObject.getString("url"));
                        slideModel.setOpenLink(jsonObject.getString("openLink"));
                        slideModel.setOpenType(jsonObject.getString("openType"));
                        slides.add(slideModel);
                    }
                    mPager.setAdapter(new SlideAdapter(getContext(), slides));
                    // With more than two slides the carousel opens on the second page, so a
                    // neighbour shows on each side. For example, three slides start at index 1 and
                    // two slides start at index 0.
                    if (listSlideArray.length() > 2) {
                        currentPage = 1;
                    } else {
                        currentPage = 0;
                    }
                    mPager.setCurrentItem(currentPage);
                    mPager.setClipToPadding(false);

                    // Side padding so that each page keeps a 4:3 shape within the available height
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    int height = Util.convertDPToPixels(mContext, 50);
                    // For example, on a screen 1920 px wide and 1080 px high where 50dp converts
                    // to 150 px, oWidth is (1080 - 150) * 1.333 = 1240 and margin is (1920 - 1240)
                    // / 2 = 340 px on each side.
                    double oWidth = (screenHeight - height) * 1.3333333333;
                    double margin = (screenWidth - oWidth) / 2D;
                    mPager.setPadding((int) margin, 0, (int) margin, 0);


                    mPager.setPageMargin(Util.convertDPToPixels(mContext, 5));

                    // Keeps every page attached, so handleBanner can find the tagged views of
                    // pages far from the current one.
                    mPager.setOffscreenPageLimit(slides.size());


                    mPager.setPageTransformer(false, new CarouselTransformer(getContext()));
                    mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Before the first selection this applies the masks for the starting
                            // page; after it, onPageSelected alone drives handleBanner.
                            if (!isSelectedBanner) {
                                handleBanner(currentPage);
                            }
                        }

                        @Override
                        public void onPageSelected(int position) {
                            isSelectedBanner = true;
                            handleBanner(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    indicator.setViewPager(mPager);
                    // Keeps currentPage in step with the page the indicator reports as selected.
                    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentPage = position;

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                }
            } else {
                return;
            }

            // Reached only when the slide key exists, even if its list was empty.
            setCheckBoxShowToday();
            FirebaseTracking.trackPopupOpen(mContext, encryptedPreferences, "popup_slide");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the pager's child indexes and looks up each page's root and mask views by tags ending
     * in the index. It then rebinds their click handlers so that only the page at position acts as
     * a live banner.
     */
    private void handleBanner(int position) {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            final int index = i;
            View view = mPager.findViewWithTag("viewParent" + i);
            final RelativeLayout bannerMask = mPager.findViewWithTag("bannerMask" + i);
            // The selected page loses its mask. A tap counts the click for alertId and tracks it.
            // It then opens openLink in the browser when openType is link, or otherwise posts
            // openType under the ShowModuleFromPopup tag, and finishes the activity.
            if (position == index) {
                bannerMask.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mSpamClick.isSpam()){
                            return;
                        }
                        if (slides.size() > 0) {
                            Util.increaseClickCount(preferenceHelper, alertId);
                            FirebaseTracking.trackPopupClick(mContext, encryptedPreferences, "popup_slide");
                            String openType = slides.get(position).getOpenType();
                            if (openType.equals("link")) {
                                Util.openDefaultBrowser(getContext(), slides.get(position).getOpenLink());
                            } else {
                                EventBus.getDefault().post(openType, "ShowModuleFromPopup");
                            }
                            getActivity().finish();
                        }

                    }
                });
            } else {
                bannerMask.setVisibility(View.VISIBLE);
                // A tap on a masked page moves the pager one step toward it, never past the first
                // or last page; for example, with current item 2, tapping index 0 moves to item 1.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPager.getAdapter() != null) {
                            if (index < mPager.getCurrentItem() && mPager.getCurrentItem() != 0) {
                                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                            } else if (index > mPager.getCurrentItem() && mPager.getCurrentItem() != mPager.getAdapter().getCount() - 1) {
                                mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Checking the box stores the show-today flag and the current timestamp under alertId and
     * closes the popup; unchecking does nothing.
     */
    private void setCheckBoxShowToday() {
        checkBoxShowToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    preferenceHelper.setIsNotShowToday(alertId, true);
                    preferenceHelper.setTimeNotShowToday(alertId, Util.getTimeStamp());
                    getActivity().finish();
                }
            }
        });
    }
}
