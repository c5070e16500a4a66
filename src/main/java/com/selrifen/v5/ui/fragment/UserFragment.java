package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrifen.v5.R;
import com.selrifen.v5.commons.DummyTabContent;
import com.selrifen.v5.commons.JsonUtil;
import com.selrifen.v5.commons.LogUtil;
import com.selrifen.v5.commons.OpenScreenUtil;
import com.selrifen.v5.commons.Util;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.libs.eventbus.EventBus;
import com.selrifen.v5.libs.eventbus.Subscriber;
import com.selrifen.v5.model.InboxData;
import com.selrifen.v5.network.CancelableCallback;
import com.selrifen.v5.network.NetworkOperator;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class UserFragment extends BaseFragment implements TabHost.OnTabChangeListener, View.OnClickListener {

    private int viewPagerCurentItem;
    int tabLayoutCurrentItem = 0;


    private Button btnTabUserInfo,btnTabInbox,btnTabNews,btnTabIC,btnTabSupport,btnLogout;
    private RelativeLayout inboxLayout, infomationLayout, icLayout;
    private TabHost tabHost;
    private ImageButton iconBtnInbox, iconBtnUserInfo, iconBtnInfomation, iconBtnIC, iconBtnSupport;
    private FrameLayout frTabVertical;
    private String packageID;
    private NetworkOperator networkOperator;
    private TextView notiInboxUnread;

    public static UserFragment NewInstance(int position,String packageID, int tabLayoutCurrentItem){
        Bundle args = new Bundle();
        args.putInt("viewPagerCurentItem", position);
        args.putInt("tabLayoutCurrentItem", tabLayoutCurrentItem);
        args.putString("packageID", packageID);
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        viewPagerCurentItem = bundle.getInt("viewPagerCurentItem", 0);
        tabLayoutCurrentItem = bundle.getInt("tabLayoutCurrentItem", 0);


        Log.e("dev01_pos1", String.valueOf(viewPagerCurentItem));
        Log.e("dev01_pos2", String.valueOf(tabLayoutCurrentItem));
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_user,container,false);
        ButterKnife.bind(this,mParent);
        EventBus.getDefault().register(this);
        networkOperator = NetworkOperator.getInstance().init(getContext());
        btnTabUserInfo = ButterKnife.findById(mParent,R.id.btnTabUserInfo);
        btnTabInbox= ButterKnife.findById(mParent,R.id.btnTabInbox);
        inboxLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_inbox);
        infomationLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_infomation);
        icLayout = ButterKnife.findById(mParent, R.id.com_gamota_view_tab_ic);
        btnTabNews= ButterKnife.findById(mParent,R.id.btnTabNews);
        btnTabIC= ButterKnife.findById(mParent,R.id.btnTabInviteCode);
        btnTabSupport= ButterKnife.findById(mParent,R.id.btnTabSupport);
        btnLogout = ButterKnife.findById(mParent,R.id.btnLogout);
        tabHost = ButterKnife.findById(mParent,R.id.tabhost);
        notiInboxUnread = ButterKnife.findById(mParent, R.id.com_gamota_noti_inbox_unread);
        frTabVertical = ButterKnife.findById(mParent, R.id.frTabVertical);
        iconBtnInbox = ButterKnife.findById(mParent,R.id.com_gamota_icon_btn_inbox);
        iconBtnUserInfo = ButterKnife.findById(mParent,R.id.com_gamota_icon_btn_user_info);
        iconBtnInfomation = ButterKnife.findById(mParent,R.id.com_gamota_icon_btn_infomation);
        iconBtnIC = ButterKnife.findById(mParent,R.id.com_gamota_icon_btn_ic);
        iconBtnSupport = ButterKnife.findById(mParent,R.id.com_gamota_icon_btn_support);
        initTabHost();
        checkShowTab();
        setLanguage(preferenceHelper.getLang());
        getInboxList();
        return mParent;
    }

    private void getInboxList() {
        networkOperator.getInboxList(1, new CancelableCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = JsonUtil.getResponseData(response);
                if (jsonObject == null)
                    return;

                try {
                    int errorCode = jsonObject.getInt("errorCode");
                            if (errorCode == 0){
                                String data = jsonObject.getString("data");
                                if (TextUtils.isEmpty(data)){
                                    return;
                                }
                                InboxData inboxData = new Gson().fromJson(data, InboxData.class);
                                setupInboxUnread(inboxData.getTotal_unread());
                                LogUtil.log("dev01_inbox", inboxData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

            }
            @Override
            public void onFailure(Throwable throwable) {

            }
        });



    }

    private void setupInboxUnread(int inboxUnread){
        if (inboxUnread > 0){
            notiInboxUnread.setVisibility(View.VISIBLE);
        }else {
            notiInboxUnread.setVisibility(View.GONE);
        }
        String numberInbox = String.valueOf(inboxUnread);
        if (inboxUnread > 99){
            numberInbox = "99+";
        }
        notiInboxUnread.setText(numberInbox);
    }

    @Subscriber(tag = "DisplayInboxUnread")
    private void onDisplayInboxUnread(int inboxUnread){
        setupInboxUnread(inboxUnread);
    }



    private void initTabHost() {
        tabHost.setup();
        tabHost.getTabWidget().setVisibility(View.INVISIBLE);
        tabHost.setOnTabChangedListener(this);

        //Add tab user
        createTab("user_info", "UserInfo");

        //Add tab inbox
        createTab("inbox", "Inbox");

        //Add tab Infomation
        createTab("infomation", "Infomation");

        //Add tab invite code
        createTab("invite_code", "Invite Code");

        //Add tab support
        createTab("support", "Support");

        btnTabUserInfo.setOnClickListener(this);
        btnTabInbox.setOnClickListener(this);
        btnTabNews.setOnClickListener(this);
        btnTabIC.setOnClickListener(this);
        btnTabSupport.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        if (viewPagerCurentItem == 0){
            tabUserInfoActive();
        }else if (viewPagerCurentItem == 1) {
            tabInboxActive();
        }else if (viewPagerCurentItem == 2){
            if (preferenceHelper.getFloatButtonNewsStatus()&&
                    preferenceHelper.getFloatButtonEventStatus()) {
                tabNewsActive();
            }
            else {
                viewPagerCurentItem = 4;
                tabSupportActive();
            }
        }else if (viewPagerCurentItem == 3){
            tabInviteCodeActive();
        }else if (viewPagerCurentItem == 4){
            tabSupportActive();
        }
        checkCurrentTab(viewPagerCurentItem);

    }

    private void checkShowTab() {
        if(preferenceHelper.getFloatButtonInboxStatus()) {
            btnTabInbox.setVisibility(View.VISIBLE);
            inboxLayout.setVisibility(View.VISIBLE);
        } else {
            btnTabInbox.setVisibility(View.GONE);
            inboxLayout.setVisibility(View.GONE);
        }
        if(preferenceHelper.getFloatButtonNewsStatus() && preferenceHelper.getFloatButtonEventStatus()) {
            btnTabNews.setVisibility(View.VISIBLE);
            infomationLayout.setVisibility(View.VISIBLE);
        } else {
            btnTabNews.setVisibility(View.GONE);
            infomationLayout.setVisibility(View.GONE);
        }
        if(preferenceHelper.getFloatButtonInviteCodeStatus()) {
            btnTabIC.setVisibility(View.VISIBLE);
            icLayout.setVisibility(View.VISIBLE);
        } else {
            btnTabIC.setVisibility(View.GONE);
            icLayout.setVisibility(View.GONE);
        }
    }

    private void createTab(String tag, String indicator) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        tabSpec.setContent(new DummyTabContent(mContext));
        tabHost.addTab(tabSpec);
    }

    private void tabRemoveIcon() {
        iconBtnUserInfo.setVisibility(View.GONE);
        iconBtnInbox.setVisibility(View.GONE);
        iconBtnInfomation.setVisibility(View.GONE);
        iconBtnIC.setVisibility(View.GONE);
        iconBtnSupport.setVisibility(View.GONE);
    }
    private void tabUnSelected() {
        btnTabUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabInbox.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabIC.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
        btnTabSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_unselected));
    }
    private void tabUserInfoActive() {
        setTextFromTab();
        FirebaseTracking.trackProfileShow(mContext, encryptedPreferences);
        tabUnSelected();
        tabRemoveIcon();

        tabHost.setCurrentTab(0);
        btnTabUserInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnUserInfo.setVisibility(View.VISIBLE);
    }

    private void tabInboxActive() {
        setTextFromTab();
        FirebaseTracking.trackInboxShow(mContext, encryptedPreferences);
        tabUnSelected();
        tabRemoveIcon();

        tabHost.setCurrentTab(1);
        btnTabInbox.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnInbox.setVisibility(View.VISIBLE);
    }

    private void tabNewsActive() {
        setTextFromTab();
        tabUnSelected();
        tabRemoveIcon();

        tabHost.setCurrentTab(2);
        btnTabNews.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnInfomation.setVisibility(View.VISIBLE);
    }

    private void tabInviteCodeActive() {
        setTextFromTab();
        FirebaseTracking.trackInvitedFriendShow(mContext, encryptedPreferences);
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(3);
        btnTabIC.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnIC.setVisibility(View.VISIBLE);
    }



    private void tabSupportActive() {
        setTextFromTab();
        FirebaseTracking.trackSupportShow(mContext, encryptedPreferences);
        tabUnSelected();
        tabRemoveIcon();
        tabHost.setCurrentTab(4);
        btnTabSupport.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_bg_selected));
        iconBtnSupport.setVisibility(View.VISIBLE);
    }

    private void setTextFromTab(){
        btnTabUserInfo.setText("Cá nhân");
        btnTabInbox.setText(mContext.getString(R.string.com_gamota_tab_user_inbox));
        btnTabNews.setText("Thông tin");
        btnTabIC.setText(mContext.getString(R.string.com_gamota_invite_code));
        btnTabSupport.setText(mContext.getString(R.string.com_gamota_tab_user_support));
        btnLogout.setText(mContext.getString(R.string.com_gamota_logout));
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTabChanged(String tabId) {
        setLanguage(preferenceHelper.getLang());
        FragmentManager fragmentManager = getFragmentManager();

        WebviewFragment user_info_fragment = (WebviewFragment) fragmentManager.findFragmentByTag("user_info");
        InboxEntryFragment inbox_fragment = (InboxEntryFragment) fragmentManager.findFragmentByTag("inbox");
        InfomationFragment infomation_fragment = (InfomationFragment) fragmentManager.findFragmentByTag("infomation");
        WebviewFragment invite_code_fragment = (WebviewFragment) fragmentManager.findFragmentByTag("invite_code");
        UserSupportFragment support_fragment = (UserSupportFragment) fragmentManager.findFragmentByTag("support");


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        attachFragment(fragmentTransaction, user_info_fragment,
                WebviewFragment.NewInstance(preferenceHelper.getProfileUrl(),"Thông tin cá nhân",true),
                tabId, "user_info");
        attachFragment(fragmentTransaction, inbox_fragment,
                new InboxEntryFragment(),tabId, "inbox");
        attachFragment(fragmentTransaction, infomation_fragment,
                InfomationFragment.NewInstance(tabLayoutCurrentItem),tabId, "infomation");
        attachFragment(fragmentTransaction, invite_code_fragment,
                WebviewFragment.NewInstance(preferenceHelper.getFloatButtonICLink()
                        , Util.getStringFromResource(mContext,R.string.com_gamota_invite_code), true),
                tabId, "invite_code");
        attachFragment(fragmentTransaction, support_fragment,
                new UserSupportFragment(),tabId, "support");
        fragmentTransaction.commit();

    }

    private void attachFragment(FragmentTransaction fragmentTransaction,
                                Fragment existing, Fragment realFragment, String currentTab, String tabName) {
        if (existing != null) {
            // if exists, detach it first
            fragmentTransaction.detach(existing);
        }
        if (currentTab.equalsIgnoreCase(tabName)) {
            if (existing == null) {
                // create and add to fragment manager
                fragmentTransaction.add(R.id.realtabcontent, realFragment, tabName);
            } else {
                // if exists, then attach
                fragmentTransaction.attach(existing);
            }
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnTabUserInfo) {
                if (encryptedPreferences.getBoolean("isLogin", false)){
                    if (encryptedPreferences.getString("loginType","").contentEquals("login_quick")){
                        OpenScreenUtil.showForceUpdateUserInfo(mContext, true);
                    }else {
                        viewPagerCurentItem = 0;
                        tabUserInfoActive();
                        checkCurrentTab(viewPagerCurentItem);
                    }
                }
        } else if (id == R.id.btnTabInbox) {
                viewPagerCurentItem = 1;
                tabInboxActive();
                checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnTabNews) {
                viewPagerCurentItem = 2;
                tabNewsActive();
                checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnTabInviteCode) {
                viewPagerCurentItem = 3;
                tabInviteCodeActive();
                checkCurrentTab(viewPagerCurentItem);
        } else if (id == R.id.btnTabSupport) {
                viewPagerCurentItem = 4;
                tabSupportActive();
                checkCurrentTab(viewPagerCurentItem);

        } else if (id == R.id.btnLogout) {
                logout();

        }
    }

    private void checkCurrentTab(int current){
        EventBus.getDefault().post(current,"UserCurrentTab");
    }
    private void logout(){
        EventBus.getDefault().post(true,"EventLogout");
        getActivity().finish();
    }
}
