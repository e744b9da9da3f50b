/*
 * Lets the user scrub the seek bar. Touching it stops the time, progress, hide-controls and
 * subtitle tasks, keeps the controls visible and pauses the video. Dragging updates only the mm:ss
 * label. Releasing seeks to the bar's value, then resumes or stays paused according to the
 * play/pause toggle.
 */
package com.calvaren.ivideoplayer;

import android.view.View;
import android.widget.SeekBar;

class VplayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final vplayer_activity activity;

    VplayerSeekBarListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the label here; progress set by code, such as the progress
        // updater, is ignored.
        if (fromUser) {
            // For example, progress 125000 gives 2 minutes and 5 seconds.
            activity.minutes = progress / 60000;
            activity.seconds = (progress % 60000) / 1000;
            activity.timeView.setText(String.format(vplayer_activity.TIME_FORMAT, activity.minutes, activity.seconds));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.handler.removeCallbacks(activity.timeUpdater);
        activity.handler.removeCallbacks(activity.progressUpdater);
        // Removing hideControlsTask keeps the controls from being hidden by an earlier post while
        // the finger is down.
        activity.handler.removeCallbacks(activity.hideControlsTask);
        activity.handler.removeCallbacks(activity.showSubtitleRunnable);
        activity.handler.removeCallbacks(activity.readSubtitleRunnable);
        activity.mediaController.setVisibility(View.VISIBLE);
        activity.videoView.pause();
    }   

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.showControls(5000);
        int progress = seekBar.getProgress();
        activity.videoView.seekTo(progress);
        if (!activity.playPauseButton.isChecked()) {
            activity.videoView.start();
            activity.startTimeUpdates();
            activity.startProgressUpdates();
            // Either way the subtitle file is read again from the start: a backward seek needs
            // earlier cues, and a forward one needs the cue that the reader had read ahead.
            activity.openSubtitleReader();
        } else {
            // While paused, the video is paused again 500 ms after the seek.
            activity.handler.postDelayed(activity.pauseRunnable, 500);
        }
    }
}
