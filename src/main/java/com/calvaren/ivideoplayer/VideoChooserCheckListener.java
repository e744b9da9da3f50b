/*
 * Stores the inverse of its checkbox in the videChooser preference. Checked means false, which
 * makes OpenVideosClickListener open the gallery screen instead of the folder list.
 */
package com.calvaren.ivideoplayer;

import android.widget.CompoundButton;

class VideoChooserCheckListener implements CompoundButton.OnCheckedChangeListener{
	
	final settings_activity activity;
	
	VideoChooserCheckListener(settings_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			settings_activity.prefs.edit().putBoolean("videChooser", false).apply();
		}
		else{
			settings_activity.prefs.edit().putBoolean("videChooser", true).apply();
		}
	}
	
}
