/*
 * Shows a loading layout and finishes its host activity when a post arrives on the EventBus tag
 * "CloseLoadingFragment".
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrifen.v5.R;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.ui.BaseFragment;

public class LoadingFragment extends BaseFragment {
    public void initVariables() {

    }

    public void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mParent = inflater.inflate(R.layout.com_gamota_fragment_loading, container, false);

        // Registered here so the tagged subscriber below can receive posts; BaseFragment
        // unregisters it when the view is destroyed.
        EventBus.getDefault().register(this);

        return mParent;
    }

    /**
     * Finishes the whole host activity, not just this fragment, and ignores the boolean carried by
     * the post.
     */
    @Subscriber(tag = "CloseLoadingFragment")
    private void onCloseLoadingFragment(boolean isClose) {
        getActivity().finish();
    }
}
