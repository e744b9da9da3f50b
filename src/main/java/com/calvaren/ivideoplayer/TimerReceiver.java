/*
 * Sets or cancels the player's sleep timer from a broadcast. Any pending timerRunnable is removed
 * before the fromOtherApp check, so even a broadcast whose flag does not match this player clears
 * the old timer. Only a matching one can start a new timer.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class TimerReceiver extends BroadcastReceiver {
    final dplayer_activity activity;

    TimerReceiver(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.timerHandler.removeCallbacks(this.activity.timerRunnable);
        boolean fromOtherApp = intent.getBooleanExtra("fromOtherApp", false);
        int hour = intent.getIntExtra("hour", 0);
        int minute = intent.getIntExtra("minute", 0);
        int index = intent.getIntExtra("index", 0);
        String timeStr = intent.getStringExtra("timeStr");
        if (this.activity.fromOtherApp == fromOtherApp) {
            // 0 h 0 min is the cancel request: the old timer is already gone, so only the toast
            // remains.
            if (hour == 0 && minute == 0) {
                Toast.makeText(this.activity.getApplicationContext(), "Timer cancelled", Toast.LENGTH_LONG).show();
                return;
            }

            // For example 1 h 30 min gives (1 * 60 + 30) * 60 * 1000 = 5400000 ms. The chosen
            // index is saved so other screens can read it back.
            int delayMillis = (hour * 60 + minute) * 60 * 1000;
            this.activity.timerHandler.postDelayed(this.activity.timerRunnable, delayMillis);
            this.activity.prefs.edit().putInt("index", index).apply();
            Toast.makeText(this.activity.getApplicationContext(), "Video will auto stop " + timeStr + " from now", Toast.LENGTH_LONG).show();
        }
    }
}
