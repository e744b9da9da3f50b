/*
 * Toggles the player controls on a tap, only while neither tap-play nor child lock is on. If the
 * action bar or media controller is showing, it hides both; otherwise it shows both for 5000 ms.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class VplayerClickListener implements View.OnClickListener{
	
	final vplayer_activity activity;
	
	VplayerClickListener(vplayer_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(!activity.prefs.getBoolean("tapPlay", false) && !activity.prefs.getBoolean("childLock", false)){
			if (activity.isActionBarShowing()||activity.mediaController.getVisibility()==View.VISIBLE) {
				activity.hideControls();
				activity.handler.post(activity.hideControlsTask);
			} else {
				activity.showControls(5000);
				activity.showActionBarFor(5000);
			}
		}
	}
	
}
