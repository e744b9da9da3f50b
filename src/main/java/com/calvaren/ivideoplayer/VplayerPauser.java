/*
 * Pauses the activity's video view when run, with no check of the current play state.
 */
package com.calvaren.ivideoplayer;

class VplayerPauser implements Runnable {
    private final vplayer_activity activity;

    VplayerPauser(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoView.pause();
    }
}
