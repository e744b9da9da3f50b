/*
 * Opens the settings screen from the main activity with an explicit intent to settings_activity.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	
	final main_activity activity;
	
	SettingsClickListener(main_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, settings_activity.class));
	}
}
