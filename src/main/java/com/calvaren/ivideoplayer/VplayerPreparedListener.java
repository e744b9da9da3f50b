/*
 * Sets up the duration once the video is prepared. It does so only while duration is still 0: it
 * reads the length from the view, refreshes its text and sets the seek bar maximum, so a later
 * prepare keeps the first value.
 */
package com.calvaren.ivideoplayer;

import io.vov.vitamio.MediaPlayer;

class VplayerPreparedListener implements MediaPlayer.OnPreparedListener {
    private final vplayer_activity activity;

    VplayerPreparedListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (activity.duration == 0) {
            activity.duration = (int) activity.videoView.getDuration();
            activity.updateDurationText();
            activity.seekBar.setMax(activity.duration);
        }
    }
}
