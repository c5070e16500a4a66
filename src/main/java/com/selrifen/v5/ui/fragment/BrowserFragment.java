/*
 * Shows a web page inside a fragment with a toolbar of close, back, forward, refresh and
 * open-externally buttons. NewInstance packs the url, title and close flag into the arguments, and
 * onCreate reads them back into fields that onCreateView then uses, so that order is required.
 * Each button click first sends a tracking event through FirebaseTracking, then acts. Navigation,
 * refresh and web view setup go to helpers inherited from BaseWebViewFragment, which shares the
 * mWebView, btnBack, mProgressBar and mContext fields with this class.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseWebViewFragment;

public class BrowserFragment extends BaseWebViewFragment {

    private String TAG = BrowserFragment.class.getSimpleName();
    private String title, url;
    private boolean canClose;

    private ImageButton btnClose, btnGoForward, btnGoBack, btnRefresh, btnOpenDefault;

    /**
     * Creates the fragment only through its arguments Bundle, which the fragment manager keeps
     * when it recreates the fragment. The three keys must match the ones read in onCreate.
     */
    public static BrowserFragment NewInstance(String url, String title, boolean canClose) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("canClose", canClose);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through NewInstance: without arguments, args is null and the following
        // reads fail.
        Bundle args = getArguments();
        url = args.getString("url");
        title = args.getString("title");
        // A missing flag reads as false, which hides the close button.
        canClose = args.getBoolean("canClose");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mParent = inflater.inflate(R.layout.com_gamota_fragment_browser, container, false);
        ButterKnife.bind(this, mParent);

        // mWebView, btnBack and mProgressBar are inherited fields, filled here so the base class
        // helpers can use them.
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);
        btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
        btnGoForward = ButterKnife.findById(mParent, R.id.com_gamota_button_forward);
        btnGoBack = ButterKnife.findById(mParent, R.id.com_gamota_button_goback);
        btnRefresh = ButterKnife.findById(mParent, R.id.com_gamota_button_refresh);
        btnOpenDefault = ButterKnife.findById(mParent, R.id.com_gamota_button_open);
        // GONE rather than INVISIBLE, so a hidden close button takes no space in the toolbar.
        if (canClose) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        // The back button's label carries the page title passed to NewInstance.
        btnBack.setText(title);

        btnClose.setOnClickListener(onClickListenerClose);
        btnGoBack.setOnClickListener(onClickListenerGoBack);
        btnGoForward.setOnClickListener(onClickListenerGoForward);
        btnOpenDefault.setOnClickListener(onClickListenerOpenDefaultBrowser);
        btnRefresh.setOnClickListener(onClickListenerRefresh);

        // Applies the stored language before the page starts loading.
        Util.setLanguage(getContext(), preferenceHelper.getLang());
        // The callback ignores fullscreen clicks, so this screen never changes its layout for
        // fullscreen.
        initWebView(false, url, "normal", new WebviewCallback() {
            @Override
            public void onClickFullscreen(Boolean isClick) {
            }
        });
        Log.e("jdoe_url", url);
        FirebaseTracking.trackBrowserSDKOpen(mContext, encryptedPreferences);
        return mParent;
    }


    /**
     * Closing finishes the whole host activity, not just this fragment.
     */
    private View.OnClickListener onClickListenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackBrowserSDKClose(mContext, encryptedPreferences);
            getActivity().finish();
        }
    };
    private View.OnClickListener onClickListenerGoBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackBrowserSDKGoBack(mContext, encryptedPreferences);
            doGoBack();
        }
    };
    private View.OnClickListener onClickListenerGoForward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackBrowserSDKGoForward(mContext, encryptedPreferences);
            doGoForward();
        }
    };
    private View.OnClickListener onClickListenerOpenDefaultBrowser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackBrowserSDKClick(mContext, encryptedPreferences);
            // Passes the url the fragment was created with, so after the user browses to other
            // pages the external browser still opens the starting address.
            Util.openDefaultBrowser(mContext, url);
        }
    };
    private View.OnClickListener onClickListenerRefresh = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FirebaseTracking.trackBrowserSDKRefresh(mContext, encryptedPreferences);
            doRefresh();
        }
    };

    @Override
    public void initVariables() {

    }

    /**
     * Returns the simple class name, "BrowserFragment".
     */
    @Override
    public String initTag() {
        return TAG;
    }

    @Override
    public void loadData() {
    }

}
