package com.calvaren.ivideoplayer;

import android.view.View;

class VplayerForwardListener implements View.OnClickListener {
    private final vplayer_activity activity;

    VplayerForwardListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pending subtitle callbacks are dropped because they were timed against the old position.
        activity.handler.removeCallbacks(activity.readSubtitleRunnable);
        activity.handler.removeCallbacks(activity.showSubtitleRunnable);
        activity.videoView.pause();
        activity.subtitleView.setText("");
        int position;
        // long videos jump a tenth of their length, short ones two seconds
        if (activity.duration > 10000) {
            // Example: a 120000 ms video at 30000 ms jumps 12000 ms, to 42000 ms.
            position = (int) activity.videoView.getCurrentPosition() + (activity.duration / 10);
        } else {
            position = (int) activity.videoView.getCurrentPosition() + 2000;
        }
        // Clamped so that the seek and the seek bar never pass the end.
        if (position > activity.duration)
            position = activity.duration;
        activity.videoView.seekTo(position);
        activity.seekBar.setProgress(position);
        activity.minutes = position / 60000;
        activity.seconds = (position % 60000) / 1000;
        activity.timeView.setText(String.format(vplayer_activity.TIME_FORMAT, activity.minutes, activity.seconds));
        if (!activity.playPauseButton.isChecked()) {
            activity.videoView.start();
            activity.startTimeUpdates();
            activity.startProgressUpdates();
            // The cue that the reader had read ahead was dropped above, so the subtitles are
            // reopened from the start; the reader skips the cues that ended before the new
            // position.
            activity.openSubtitleReader();
        } else {
            // Any earlier pending pause is dropped, so only one runs, 500 ms after this seek.
            activity.handler.removeCallbacks(activity.pauseRunnable);
            activity.handler.postDelayed(activity.pauseRunnable, 500);
        }
        activity.showControls(5000);
    }
}
