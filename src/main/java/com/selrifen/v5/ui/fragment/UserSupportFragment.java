/*
 * Turns the three support buttons into actions. Each tap first records a tracking event, then
 * either opens the dialer with the stored hotline number or opens the stored chat or ticket
 * address in the SDK's browser view, titled from string resources. The screen loads nothing
 * itself, so initVariables and loadData are empty.
 */
package com.selrifen.v5.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;

/**
 * Support tab of the user center: hotline, chat and ticket, each taken from the SDK config.
 */
public class UserSupportFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_support, container, false);
        ButterKnife.findById(mParent, R.id.com_gamota_btn_hotline).setOnClickListener(this);
        ButterKnife.findById(mParent, R.id.com_gamota_btn_chat).setOnClickListener(this);
        ButterKnife.findById(mParent, R.id.com_gamota_btn_ticket).setOnClickListener(this);
        return mParent;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.com_gamota_btn_hotline) {
            // Tracking runs before the screen opens, so the event is recorded even if opening the
            // dialer throws.
            FirebaseTracking.trackSupportHotline(mContext, encryptedPreferences);
            // ACTION_DIAL only fills in the dialer, so no call permission is needed and the player
            // still confirms the call; the number is used exactly as stored.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + preferenceHelper.getSupportHotline())));
        } else if (id == R.id.com_gamota_btn_chat) {
            FirebaseTracking.trackSupportChat(mContext, encryptedPreferences);
            OpenScreenUtil.browserView(mContext, preferenceHelper.getSupportChat(),
                    Util.getStringFromResource(mContext, R.string.com_gamota_support_chat), true);
        } else if (id == R.id.com_gamota_btn_ticket) {
            FirebaseTracking.trackSupportTicket(mContext, encryptedPreferences);
            OpenScreenUtil.browserView(mContext, preferenceHelper.getSupportTicket(),
                    Util.getStringFromResource(mContext, R.string.com_gamota_support_ticket), true);
        }
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void loadData() {
    }
}
