package com.selrifen.v5.ui.fragment;

/**
 * The browser screen used as a page of the user center and of the information tabs.
 */
public class WebviewFragment extends BrowserFragment {

    public static WebviewFragment NewInstance(String url, String title, boolean canClose) {
        WebviewFragment fragment = new WebviewFragment();
        fragment.setArguments(BrowserFragment.NewInstance(url, title, canClose).getArguments());
        return fragment;
    }
}
