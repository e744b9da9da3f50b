/*
 * Toggles playback when the play/pause button is clicked: controls are shown for 5000 ms, then a
 * checked button pauses and an unchecked one starts playback.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class DplayerPlayPauseListener implements View.OnClickListener {
    private final dplayer_activity activity;

    DplayerPlayPauseListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showControls(5000);
        if (activity.playPauseButton.isChecked()) {
            activity.pausePlayback();
        } else {
            activity.startPlayback();
        }
    }
}
