/*
 * Runs on each prepare and always seeks to resumePosition. Only while duration is still 0, which
 * is normally the first prepare, it records the video length and sets the seek bar's maximum to
 * it.
 */
package com.calvaren.ivideoplayer;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final dplayer_activity activity;

    MediaPreparedListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.activity.duration == 0) {
            this.activity.duration = this.activity.videoView.getDuration();
            this.activity.setupSeekBar();
            this.activity.seekBar.setMax(this.activity.duration);
        }
        this.activity.videoView.seekTo(this.activity.resumePosition);
    }
}
