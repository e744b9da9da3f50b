/*
 * Opens the video browser from the main activity. With videChooser true or unset, it opens the
 * folder list screen; otherwise it opens the gallery screen with fromHome set.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.view.View;

class OpenVideosClickListener implements View.OnClickListener {
	
	final main_activity activity;
	
	OpenVideosClickListener(main_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.prefs.getBoolean("videChooser", true)){
			activity.startActivity(new Intent(activity, list_activity.class));
		}
		else{
			Intent gallery = new Intent(activity, gallery_activity.class);
			gallery.putExtra("fromHome", true);
			activity.startActivity(gallery);
		}
	}
}
