/*
 * Jumps the video back on a click. Subtitle tasks are cancelled and the video paused, then a new
 * position is computed and clamped to 0, and the seek bar and mm:ss label are updated. Playback
 * resumes with fresh timers and subtitles unless the play/pause toggle marks it paused.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class VplayerRewindListener implements View.OnClickListener {
    private final vplayer_activity activity;

    VplayerRewindListener(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.removeCallbacks(activity.readSubtitleRunnable);
        activity.handler.removeCallbacks(activity.showSubtitleRunnable);
        activity.videoView.pause();
        int position;
        // long videos jump back a tenth of their length, short ones two seconds
        if (activity.duration > 10000) {
            // For example, a 600000 ms video at 90000 ms goes to 90000 - 60000 = 30000.
            position = (int) activity.videoView.getCurrentPosition() - (activity.duration / 10);
        } else {
            position = (int) activity.videoView.getCurrentPosition() - 2000;
        }
        if (position < 0)
            position = 0;
        activity.videoView.seekTo(position);
        activity.seekBar.setProgress(position);
        // For example, 30000 ms gives 0 minutes and 30 seconds.
        activity.minutes = position / 60000;
        activity.seconds = (position % 60000) / 1000;
        activity.timeView.setText(String.format(vplayer_activity.TIME_FORMAT, activity.minutes, activity.seconds));
        if (!activity.playPauseButton.isChecked()) {
            activity.videoView.start();
            activity.startTimeUpdates();
            activity.startProgressUpdates();
            activity.openSubtitleReader();
        } else {
            // While paused, the video is paused again 500 ms after the seek; the earlier post is
            // removed first, so repeated clicks leave only one pending.
            activity.handler.removeCallbacks(activity.pauseRunnable);
            activity.handler.postDelayed(activity.pauseRunnable, 500);
        }
        activity.showControls(5000);
    }
}
