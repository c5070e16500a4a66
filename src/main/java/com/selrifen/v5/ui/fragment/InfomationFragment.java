/*
 * Shows two tabs in a ViewPager, titled from tabTitles, each with a custom tab view holding a
 * label and an icon. NewInstance stores the starting tab in the arguments; onCreate reads it, and
 * after the tabs are built setupStartMenu selects that page. Every page selection calls setupTab1
 * or setupTab2, which log a tracking event and swap the text colours and icons between selected
 * and default.
 */
package com.selrifen.v5.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.selrifen.v5.R;
import com.selrifen.v5.adapter.InfomationPagerAdapter;
import com.selrifen.v5.libs.butterknife.ButterKnife;
import com.selrifen.v5.tracking.FirebaseTracking;
import com.selrifen.v5.ui.BaseFragment;
import com.google.android.material.tabs.TabLayout;

public class InfomationFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Its length sets both the pager's page count and its offscreen limit.
     */
    private String[] tabTitles = new String[] {"Tin tức", "Sự kiện"};

    private InfomationPagerAdapter infomationPagerAdapter;

    private TextView tabLabel1;
    private TextView tabLabel2;

    private int positionTab = 0;

    /**
     * positionTab 0 opens the first tab; any other value opens the second.
     */
    public static InfomationFragment NewInstance(int positionTab) {
        Bundle arguments = new Bundle();
        arguments.putInt("positionTab", positionTab);
        InfomationFragment fragment = new InfomationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devlog_hu1", "ok");

        // Requires the fragment to be built through NewInstance; without arguments getArguments()
        // returns null.
        positionTab = getArguments().getInt("positionTab");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParent = inflater.inflate(R.layout.com_gamota_fragment_infomation, container, false);
        ButterKnife.bind(this, mParent);

        tabLayout = ButterKnife.findById(mParent, R.id.com_gamota_tab_layout);
        viewPager = ButterKnife.findById(mParent, R.id.com_gamota_view_pager);

        Log.e("devlog_hu", "ok");
        initTabLayout();

        return mParent;
    }

    public void initVariables() {

    }

    public void loadData() {

    }

    private void initTabLayout() {
        infomationPagerAdapter = new InfomationPagerAdapter(getChildFragmentManager(),
                tabTitles.length,
                tabTitles,
                getActivity());
        viewPager.setAdapter(infomationPagerAdapter);
        // A limit equal to the page count, 2 here, keeps both pages alive while the other is
        // shown.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 are ignored; the adapter is built with two pages.
                switch (position) {
                    case 0:
                        setupTab1();
                        break;
                    case 1:
                        setupTab2();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Creates the tabs from the adapter, so getTabAt(0) and getTabAt(1) below depend on this
        // running first.
        tabLayout.setupWithViewPager(viewPager);

        /*
         Tab 1
         */
        View tabView1 = getLayoutInflater().inflate(R.layout.com_gamota_custom_tab, null, false);

        tabLabel1 = tabView1.findViewById(R.id.com_gamota_tab_label_1);
        tabLabel1.setText("  Tin tức");
        tabLabel1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_news, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabView1);

        /*
         Tab 2
         */
        View tabView2 = getLayoutInflater().inflate(R.layout.com_gamota_custom_tab_2, null, false);
        tabLabel2 = tabView2.findViewById(R.id.com_gamota_tab_label_2);
        tabLabel2.setText("  Sự kiện");
        tabLabel2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_event, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabView2);

        // Runs last because setupTab1 and setupTab2 use tabLabel1 and tabLabel2, assigned just
        // above.
        setupStartMenu();
    }

    private void setupStartMenu() {
        if (positionTab == 0) {
            setupTab1();
            viewPager.setCurrentItem(0);
        } else {
            setupTab2();
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Logs the first tab's tracking event and gives the first label the selected colour and icon
     * while resetting the second; setupTab2 mirrors it.
     */
    private void setupTab1() {
        FirebaseTracking.trackNewsShow(mContext, encryptedPreferences);
        setColorTab1(R.color.com_gamota_color_tab_selected);
        setColorTab2(R.color.com_gamota_color_tab_default);
        tabLabel1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_news_selected, 0, 0, 0);
        tabLabel2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_event, 0, 0, 0);
    }

    private void setupTab2() {
        FirebaseTracking.trackEventShow(mContext, encryptedPreferences);
        setColorTab1(R.color.com_gamota_color_tab_default);
        setColorTab2(R.color.com_gamota_color_tab_selected);
        tabLabel1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_news, 0, 0, 0);
        tabLabel2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_com_gamota_light_infomation_tab_event_selected, 0, 0, 0);
    }

    private void setColorTab1(@ColorRes int color) {
        tabLabel1.setTextColor(ContextCompat.getColor(mContext,color));
    }

    private void setColorTab2(@ColorRes int color) {
        tabLabel2.setTextColor(ContextCompat.getColor(mContext,color));
    }
}
