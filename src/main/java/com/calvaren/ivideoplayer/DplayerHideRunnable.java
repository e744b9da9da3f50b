/*
 * Hides the player activity's controls view as GONE when run, so it takes no layout space.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class DplayerHideRunnable implements Runnable{
	
	final dplayer_activity activity;
	
	DplayerHideRunnable(dplayer_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.controlsView.setVisibility(View.GONE);
	}
}
