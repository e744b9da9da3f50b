/*
 * Turns touches on the video into commands in two optional modes read from prefs on each event.
 * With tapPlay on, a short press toggles playback. With childLock on, touches are absorbed. In
 * both modes a press held 5000 ms or more switches the mode off and shows the action bar and
 * controls for 5000 ms. tapPlay is checked first, so childLock takes effect only while tapPlay is
 * off.
 */
package com.calvaren.ivideoplayer;

import android.view.MotionEvent;
import android.view.View;

class VplayerTouchListener implements View.OnTouchListener {
    private final vplayer_activity activity;

    VplayerTouchListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With both modes off this stays false, so the view handles the touch as usual; true
        // consumes it.
        boolean returnValue = false;
        int action = event.getAction();
        if (activity.prefs.getBoolean("tapPlay", false)) {
            returnValue = true;
            if (action == MotionEvent.ACTION_DOWN) {
                activity.touchDownTime = event.getDownTime();
            } else if (action == MotionEvent.ACTION_UP) {
                // The press duration is the up time minus the down time saved on ACTION_DOWN; for
                // example, down at 1000 and up at 6200 gives 5200 ms.
                activity.pressDuration = event.getEventTime() - activity.touchDownTime;
                // a long press of 5 seconds or more turns tap-to-play off
                if (activity.pressDuration >= 5000) {
                    activity.prefs.edit().putBoolean("tapPlay", false).apply();
                    activity.showActionBarFor(5000);
                    activity.showControls(5000);
                } else if (activity.videoView.isPlaying()) {
                    activity.pausePlayback();
                } else {
                    activity.startPlayback();
                }

            }
        } else if (activity.prefs.getBoolean("childLock", false)) {
            // Under the lock, short presses do nothing but are still consumed.
            returnValue = true;
            if (action == MotionEvent.ACTION_DOWN) {
                activity.touchDownTime = event.getDownTime();
            } else if (action == MotionEvent.ACTION_UP) {
                activity.pressDuration = event.getEventTime() - activity.touchDownTime;
                // a long press of 5 seconds or more releases the child lock
                if (activity.pressDuration >= 5000) {
                    activity.prefs.edit().putBoolean("childLock", false).apply();
                    activity.showActionBarFor(5000);
                    activity.showControls(5000);
                }

            }
        }
        return returnValue;
    }
}
