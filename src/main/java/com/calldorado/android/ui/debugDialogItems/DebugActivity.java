/*
 * Shows a debug screen: a ViewPager filled by DebugPagerAdapter inside a white RelativeLayout,
 * with one action-bar tab per page. Two listeners keep the tab and the page selection in step, and
 * the page listener also calls onPageSelected on the fragment that was selected. Intent extras can
 * open a given tab, or show a toast naming a failed provider with the time of its failure.
 */
package com.calldorado.android.ui.debugDialogItems;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;

import java.text.SimpleDateFormat;

public class DebugActivity extends AppCompatActivity {


    private static final String TAG = AdFragment.class.getSimpleName();
    public static boolean debugMode = false;
    DebugPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();

        viewPager = new ViewPager(this);
        // View.generateViewId exists only from API 17, so older devices take an id from
        // DebugUtils; a ViewPager hosting fragments needs a view id.
        if (Build.VERSION.SDK_INT < 17) {
            viewPager.setId(DebugUtils.generateViewId());
        } else {
            viewPager.setId(View.generateViewId());
        }

        pagerAdapter = new DebugPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                pagerAdapter.getFragment(position).onPageSelected();
            }
        });
        // Must run after the adapter is assigned, because setupTabs reads page titles from
        // pagerAdapter.
        setupTabs();

        RelativeLayout rl = new RelativeLayout(this);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.setBackgroundColor(Color.WHITE);
        rl.addView(viewPager);

        setContentView(rl);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        if (getIntent() != null && viewPager != null) {
            if (getIntent().hasExtra("DEEPLINK_TAB_KEY")) {
                // Selecting the page also fires the page listener, which moves the tab to match.
                viewPager.setCurrentItem(getIntent().getIntExtra("DEEPLINK_TAB_KEY", 0));
            }
            if (getIntent().hasExtra("DEEPLINK_PROVIDER_FAIL_KEY") && getIntent().hasExtra("DEEPLINK_TIMESTAMP_KEY")) {
                // Both extras must be present. The timestamp is in epoch milliseconds and is shown
                // as hours and minutes in the device time zone; a failure at 14:05 reads "Network
                // error from <provider> at 14:05".
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String timestamp = formatter.format(getIntent().getLongExtra("DEEPLINK_TIMESTAMP_KEY", 0));

                String toastOutput = "Network error from " + getIntent().getStringExtra("DEEPLINK_PROVIDER_FAIL_KEY") + " at " + timestamp;

                Toast.makeText(this, toastOutput, Toast.LENGTH_LONG).show();
            }
        }

    }

    private void setupTabs() {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(false);
        ActionBar.TabListener listener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

            }
        };
        // Six tabs are added by position, so this count has to match the pages the adapter serves;
        // each tab moves the pager to its own position.
        for (int i = 0; i < 6; i++) {
            actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(listener));
        }
    }


}
