/*
 * Runs the main screen, with a menu and two tabs. The options menu shows Profile only when
 * AppSettings holds a profile, and always shows Settings and Exit. Selections are told apart by
 * their title strings, so the titles must match in both menu methods. setupTabs inflates the main
 * layout and joins the TabHost and ViewPager through a TabsAdapter. It then adds the CallLog and
 * About fragments as tabs, and createTabSpec and onBackClick depend on the tabHost field it sets.
 */
package me.lannolix.free.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import me.lannolix.base.ui.UserContactInfoActivity;
import me.lannolix.base.ui.adapters.TabsAdapter;
import me.lannolix.base.ui.fragments.AboutFragment;
import me.lannolix.base.ui.fragments.CallLogFragment;
import me.lannolix.client.settings.AppSettings;
import me.lannolix.client.ui.MainAppActivity;
import me.lannolix.free.R;

public class AppActivity extends MainAppActivity {

	@SuppressLint("InlinedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Profile branch in onOptionsItemSelected is reachable only when this check passed
		// while the menu was built.
		if (AppSettings.getInstance().hasProfile()) {
			MenuItem profileItem = menu.add("Profile");
			profileItem.setIcon(R.drawable.ic_user);
			MenuItemCompat.setShowAsAction(profileItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		}
		
		MenuItem settingsItem = menu.add("Settings");
		settingsItem.setIcon(R.drawable.settings);
		MenuItemCompat.setShowAsAction(settingsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItemCompat.collapseActionView(menu.add("Exit"));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items carry no ids, so a title changed in onCreateOptionsMenu must also be changed here
		// or the item does nothing.
		if (item.getTitle().equals("Settings")) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if(item.getTitle().equals("Profile")) {
			startActivity(new Intent(this, UserContactInfoActivity.class));
		}else if (item.getTitle().equals("Exit")) {
			finish();
		}
		// The superclass still sees every item, including those already handled above.
		return super.onOptionsItemSelected(item);
	}
	
	TabHost tabHost;
	ViewPager viewPager;
	TabsAdapter tabManager;

	@Override
	protected final void setupTabs() {
		setContentView(R.layout.main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// TabHost found by findViewById needs setup() before any tab is added.
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the visible one alive.
		viewPager.setOffscreenPageLimit(1);

		tabManager = new TabsAdapter(this, tabHost, viewPager);

		// The order of addTab sets the tab indices: CallLog is tab 0 and About is tab 1.
		tabManager.addTab(createTabSpec("CallLog", R.drawable.call_log), CallLogFragment.class);
		tabManager.addTab(createTabSpec("About", R.drawable.icon), AboutFragment.class);

	}
	
	/**
	 * Builds an indicator from the tabs_bg layout. The title serves as both the tab tag and its
	 * label. tabHost must already be assigned, which setupTabs does before calling this.
	 */
	private TabHost.TabSpec createTabSpec(String title, int resId) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
		ImageView imageView = ((ImageView)tabView.findViewById(R.id.tab_image));
		imageView.setImageResource(resId);
		TextView textView = ((TextView)tabView.findViewById(R.id.tabsText));
		textView.setText(title);
		return tabHost.newTabSpec(title).setIndicator(tabView);
	}
	
	public void onOkButtonClick(View aView) {
		finish();
	}
	
	public void onBackClick(View aView) {
		// Index 0 is the CallLog tab, the first one added in setupTabs.
		tabHost.setCurrentTab(0);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
		
	ResultHolder pendingResult;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.pendingResult != null) {
			ResultHolder result = this.pendingResult;
		}
	}

}
