/*
 * Sets the player's media controller view to GONE when run, so it is hidden and removed from
 * layout.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class VplayerHideRunnable implements Runnable{
	
	final vplayer_activity activity;
	
	VplayerHideRunnable(vplayer_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.mediaController.setVisibility(View.GONE);
	}
	
}
