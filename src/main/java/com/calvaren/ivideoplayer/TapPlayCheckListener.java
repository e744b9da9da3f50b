/*
 * Stores the tap-play checkbox state in the shared preferences under tapPlay. Checking it also
 * unchecks the child-lock box, mirroring ChildLockCheckListener.
 */
package com.calvaren.ivideoplayer;

import android.widget.CompoundButton;

class TapPlayCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final settings_activity activity;
	
	TapPlayCheckListener(settings_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			settings_activity.prefs.edit().putBoolean("tapPlay", true).apply();
			settings_activity.childLockCheckBox.setChecked(false);
		}
		else{
			settings_activity.prefs.edit().putBoolean("tapPlay", false).apply();
		}
	}
	
}
