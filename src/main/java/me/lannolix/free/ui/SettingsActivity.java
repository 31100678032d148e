/*
 * Shows the settings screen. The checkbox starts from the "saveResults" value in AppSettings and
 * reports changes to SaveContactListener. The profile entry is hidden when no profile exists,
 * though it still gets a click listener. The home action closes the screen.
 */
package me.lannolix.free.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import me.lannolix.client.settings.AppSettings;
import me.lannolix.free.R;

public class SettingsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.settings);
		ActionBarHelper.getInstance().setEnabled(true);
		CheckBox saveContact = ((CheckBox)findViewById(R.id.saveContact));
		saveContact.setChecked(AppSettings.getInstance().getBoolean("saveResults"));

		saveContact.setOnCheckedChangeListener(new SaveContactListener(this));
		View profileContact = findViewById(R.id.profileContactTextContainer);
		if (!AppSettings.getInstance().hasProfile()) {
			profileContact.setVisibility(View.GONE);
		}
		profileContact.setOnClickListener(new ProfileClickListener(this));
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
	        finish();
			break;

		default:
			break;
		}
		// Returns true for every item, so the event counts as handled even when it was not home.
		return true;
	}
}
