package com.calldorado.android.ui.debugDialogItems;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.BaseDebugFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.OverviewCalldoradoFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.ServerFragment;

/**
 * The debug screen's pages: Overview, Ads and Server. Tabs past the last page have no title.
 */
public class DebugPagerAdapter extends FragmentPagerAdapter {

    private final BaseDebugFragment[] fragments = {
            OverviewCalldoradoFragment.newInstance(), AdFragment.newInstance(), ServerFragment.newInstance()};

    public DebugPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BaseDebugFragment getFragment(int position) {
        return fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < fragments.length ? fragments[position].getFragmentName() : "";
    }
}
