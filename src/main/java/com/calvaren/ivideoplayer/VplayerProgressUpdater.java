/*
 * Moves the seek bar to the current position in milliseconds and posts itself again every 1000 ms
 * until it is removed from the handler.
 */
package com.calvaren.ivideoplayer;

class VplayerProgressUpdater implements Runnable {
    private final vplayer_activity activity;

    VplayerProgressUpdater(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.seekBar.setProgress((int) activity.videoView.getCurrentPosition());
        activity.handler.postDelayed(this, 1000);
    }
}
