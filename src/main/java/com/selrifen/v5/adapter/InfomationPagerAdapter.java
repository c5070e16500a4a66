/*
 * Supplies pages for a tabbed pager. Pages 0 and 1 are web-view fragments that open the news and
 * event links read from GamotaPreferencesHelper, and the tab titles come from the given array.
 */
package com.selrifen.v5.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selrifen.v5.commons.GamotaPreferencesHelper;
import com.selrifen.v5.ui.fragment.WebviewFragment;

public class InfomationPagerAdapter extends FragmentStatePagerAdapter {
    int mNumberOfTabs;
    private String tabTitles[] = new String[]{ };
    private Context mContext;

    public InfomationPagerAdapter(FragmentManager fragmentManager, int numberOfTabs, String[] titles, Context context) {
        super(fragmentManager);
        this.mNumberOfTabs = numberOfTabs;
        this.tabTitles = titles;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return WebviewFragment.NewInstance(GamotaPreferencesHelper.getInstance()
                        .init(mContext).getFloatButtonNewsLink(), "Zing", false);
            case 1:
                return WebviewFragment.NewInstance(GamotaPreferencesHelper.getInstance()
                        .init(mContext).getFloatButtonEventLink(), "Vietnamnet", false);
            default:
                // Only positions 0 and 1 produce a page, so with numberOfTabs above 2 this returns
                // a null fragment.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumberOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least numberOfTabs entries, since each page index is used directly
        // as an array index.
        return tabTitles[position];
    }
}
