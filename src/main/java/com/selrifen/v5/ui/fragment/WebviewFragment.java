package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.listener.WebviewCallback;
import com.selrifen.v5.ui.BaseWebViewFragment;

/**
 * A web page with its title on top and, when canClose is set, a button that closes the host
 * activity.
 */
public class WebviewFragment extends BaseWebViewFragment {

    private String TAG = WebviewFragment.class.getSimpleName();
    private String url, title;
    private boolean canClose;

    public static WebviewFragment NewInstance(String url, String title, boolean canClose) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("canClose", canClose);
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        url = args.getString("url");
        title = args.getString("title");
        canClose = args.getBoolean("canClose");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_webview, container, false);
        mWebView = ButterKnife.findById(mParent, R.id.webView);
        mProgressBar = ButterKnife.findById(mParent, R.id.progressBar);
        btnBack = ButterKnife.findById(mParent, R.id.btnBack);
        Button btnClose = ButterKnife.findById(mParent, R.id.com_gamota_button_close);
        btnBack.setText(title);
        btnClose.setVisibility(canClose ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        initWebView(false, url, "normal", new WebviewCallback() {
            @Override
            public void onClickFullscreen(Boolean value) {
            }
        });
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
}
