/*
 * Sleep-timer action: if the video is playing it pauses it, checks the play/pause button to match,
 * shows a toast and resets the stored "index" to 0; if not, it does nothing.
 */
package com.calvaren.ivideoplayer;

import android.widget.Toast;

class TimerPauseTask implements Runnable {
    final dplayer_activity activity;

    TimerPauseTask(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.videoView.isPlaying()) {
            this.activity.videoView.pause();
            this.activity.playPauseButton.setChecked(true);
            Toast.makeText(this.activity.getApplicationContext(), "Video paused by timer", Toast.LENGTH_SHORT).show();
            this.activity.prefs.edit().putInt("index", 0).apply();
        }
    }
}
