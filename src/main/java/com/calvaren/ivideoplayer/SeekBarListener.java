/*
 * Drives seeking from the player's seek bar. Grabbing the thumb cancels the timed callbacks, pins
 * the controls visible and pauses. Each drag step seeks and rewrites the time label. Releasing
 * always re-arms the 5 s auto-hide, and it restarts playback, the updaters and the subtitles only
 * when the play/pause button is unchecked.
 */
package com.calvaren.ivideoplayer;

import android.view.View;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final dplayer_activity activity;

    SeekBarListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.activity.videoView.seekTo(progress);
            // Progress is in milliseconds: 125500 gives 125500 / 60000 = 2 minutes and 125500 %
            // 60000 / 1000 = 5500 / 1000 = 5 seconds.
            this.activity.minutes = progress / 60000;
            this.activity.seconds = progress % 60000 / 1000;
            this.activity.timeText.setText(String.format(dplayer_activity.timeFormat, this.activity.minutes, this.activity.seconds));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // None of these five callbacks may fire while the thumb is held, or they would act on a
        // position that is still moving.
        this.activity.handler.removeCallbacks(this.activity.timeUpdater);
        this.activity.handler.removeCallbacks(this.activity.progressUpdater);
        this.activity.handler.removeCallbacks(this.activity.hideControlsRunnable);
        this.activity.handler.removeCallbacks(this.activity.subtitleRunnable);
        this.activity.handler.removeCallbacks(this.activity.subtitleResumeRunnable);
        this.activity.controlsView.setVisibility(View.VISIBLE);
        this.activity.videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.scheduleHideControls(5000);
        // A checked play/pause button means playback was paused before the drag, so the seek
        // leaves it paused and nothing is restarted.
        if (!this.activity.playPauseButton.isChecked()) {
            this.activity.videoView.start();
            this.activity.startProgressUpdates();
            this.activity.startTimeUpdates();
            // SubtitleSync reads only forward, so the subtitles are rewound after any seek: a
            // backward one needs earlier cues, and a forward one the cue that was read ahead.
            this.activity.restartSubtitles();
        }
    }
}
