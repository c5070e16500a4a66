package com.selrifen.v5.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.encryptedpreferences.EncryptedPreferences;
import com.selrifen.v5.libs.eventbus.EventBus;

/**
 * Base of the SDK screens. The shared fields are set at the start of onCreate, then initVariables()
 * runs; loadData() runs once the subclass has built its view. A screen that registers with the
 * event bus when it builds its view is unregistered when that view is destroyed.
 */
public abstract class BaseFragment extends Fragment {
    protected View mParent;
    protected Context mContext;
    protected EncryptedPreferences encryptedPreferences;
    protected GamotaPreferencesHelper preferenceHelper;
    protected FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        encryptedPreferences = EncryptedPreferences.getInstance(mContext);
        preferenceHelper = GamotaPreferencesHelper.getInstance().init(mContext);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        initVariables();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void setLanguage(String lang) {
        Util.setLanguage(mContext, lang);
    }

    public abstract void initVariables();

    public abstract void loadData();
}
