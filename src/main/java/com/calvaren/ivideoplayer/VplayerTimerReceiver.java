/*
 * Sets or cancels a sleep timer from a broadcast. Any pending timerStopper is removed first, and
 * the intent's fromOtherApp flag must match the activity's for anything else to happen. Zero hours
 * and zero minutes only reports cancellation. Otherwise timerStopper is posted after that duration
 * and the index extra is saved to prefs.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class VplayerTimerReceiver extends BroadcastReceiver {
    private final vplayer_activity activity;

    VplayerTimerReceiver(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Removal comes before the flag check, so a broadcast with a mismatched flag still cancels
        // any running timer.
        activity.timerHandler.removeCallbacks(activity.timerStopper);
        boolean fromOtherApp = intent.getBooleanExtra("fromOtherApp", false);
        int hour = intent.getIntExtra("hour", 0);
        int min = intent.getIntExtra("minute", 0);
        int index = intent.getIntExtra("index", 0);
        String timerText = intent.getStringExtra("timeStr");
        if (activity.fromOtherApp == fromOtherApp) {
            if (hour == 0 && min == 0) {
                Toast.makeText(activity.getApplicationContext(), "Timer cancelled", Toast.LENGTH_LONG).show();
            } else {
                // For example, 1 hour 30 minutes gives (60 + 30) * 60 * 1000 = 5400000 ms.
                int milli = ((hour * 60) + min) * 60 * 1000;
                activity.timerHandler.postDelayed(activity.timerStopper, milli);
                activity.prefs.edit().putInt("index", index).apply();
                Toast.makeText(activity.getApplicationContext(), "Video will auto stop " + timerText + " from now",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
