/*
 * Stores the child-lock checkbox state in the shared preferences under childLock. Checking it also
 * unchecks the tap-play box, mirroring TapPlayCheckListener.
 */
package com.calvaren.ivideoplayer;

import android.widget.CompoundButton;

class ChildLockCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final settings_activity activity;
	
	ChildLockCheckListener(settings_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			settings_activity.prefs.edit().putBoolean("childLock", true).apply();
			settings_activity.tapCheckBox.setChecked(false);
		}
		else{
			settings_activity.prefs.edit().putBoolean("childLock", false).apply();
		}
	}
	
}
