/*
 * Shows the current cue's text and schedules the next read for when the cue ends; for example, an
 * end of 62500 at position 61000 posts the reader after 1500 ms.
 */
package com.calvaren.ivideoplayer;

import android.view.View;

class VplayerSubtitleShower implements Runnable {
    private final vplayer_activity activity;

    VplayerSubtitleShower(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.subtitleView.setVisibility(View.VISIBLE);
        activity.subtitleView.setText(activity.subtitleText);
        // read the next cue once this one ends
        activity.handler.postDelayed(activity.readSubtitleRunnable, activity.subtitleEnd - activity.videoView.getCurrentPosition());
    }
}
