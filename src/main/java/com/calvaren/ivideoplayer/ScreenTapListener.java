package com.calvaren.ivideoplayer;

import android.view.View;

class ScreenTapListener implements View.OnClickListener {
    final dplayer_activity activity;

    ScreenTapListener(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while tapPlay or childLock is on.
        if (!this.activity.prefs.getBoolean("tapPlay", false) && !this.activity.prefs.getBoolean("childLock", false)) {
            // Hidden controls with no seek in progress are shown for 5 s. Otherwise the bar and the
            // controls are hidden, in that order.
            if (!this.activity.isSeeking() && this.activity.controlsView.getVisibility() != View.VISIBLE) {
                this.activity.showControls(5000);
                this.activity.scheduleHideControls(5000);
            } else {
                this.activity.handler.post(this.activity.hideActionBarTask);
                this.activity.handler.post(this.activity.hideControlsRunnable);
            }
        }
    }
}
