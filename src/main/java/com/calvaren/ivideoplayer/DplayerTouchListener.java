/*
 * Handles touches on the player screen while tap-play or child lock is on, timing each touch from
 * down to up; tap-play is checked first. In tap-play, a short touch toggles play and pause. In
 * either mode, holding for at least 5000 ms turns that mode off and shows the controls for 5 s.
 * With both off it returns false, leaving the touch to other handling.
 */
package com.calvaren.ivideoplayer;

import android.view.MotionEvent;
import android.view.View;

class DplayerTouchListener implements View.OnTouchListener{
	
	final dplayer_activity activity;
	
	DplayerTouchListener(dplayer_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		boolean goingToLock = true;
		
		if (activity.prefs.getBoolean("tapPlay", false)){
			if(action == MotionEvent.ACTION_DOWN){
				activity.downTime = event.getDownTime();
			}
			else if (action == MotionEvent.ACTION_UP){
				// Held time is event time minus the stored down time, e.g. down at 1000 ms and up
				// at 6200 ms gives 5200, which ends the mode.
				activity.tapDuration = event.getEventTime() - activity.downTime;
				if (activity.tapDuration>=5000){
					activity.prefs.edit().putBoolean("tapPlay", false).apply();
					activity.showControls(5000);
					activity.scheduleHideControls(5000);
				}
				else {
					if (activity.videoView.isPlaying()) {
						activity.pausePlayback();
					} else {
						activity.startPlayback();
					}
				}
			}
		}
		else if(activity.prefs.getBoolean("childLock", false)){
			if(action == MotionEvent.ACTION_DOWN){
				activity.downTime = event.getDownTime();
			}
			else if (action == MotionEvent.ACTION_UP){
				activity.tapDuration = event.getEventTime() - activity.downTime;
				if (activity.tapDuration>=5000){
					activity.prefs.edit().putBoolean("childLock", false).apply();
					activity.showControls(5000);
					activity.scheduleHideControls(5000);
				}
			}
		}
		else {
			goingToLock = false;
		}
		
		return goingToLock;
	}
	
}
