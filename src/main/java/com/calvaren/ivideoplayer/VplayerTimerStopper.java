/*
 * Runs when the sleep timer expires: it shows a toast only while inBackground is false, resets the
 * saved index to 0 and closes the player through onBackPressed.
 */
package com.calvaren.ivideoplayer;

import android.widget.Toast;

class VplayerTimerStopper implements Runnable {
    private final vplayer_activity activity;

    VplayerTimerStopper(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.inBackground) {
            Toast.makeText(activity.getApplicationContext(), "Video stopped by timer", Toast.LENGTH_SHORT)
                    .show();
        }
        activity.prefs.edit().putInt("index", 0).apply();
        // errorPlay is set before onBackPressed, as the error listener also does.
        activity.errorPlay = true;
        activity.onBackPressed();
    }
}
