/*
 * Hides the activity's action bar when run, and does nothing while actionBar is null.
 */
package com.calvaren.ivideoplayer;

class VplayerControlsHider implements Runnable {
    private final vplayer_activity activity;

    VplayerControlsHider(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.actionBar != null)
            activity.actionBar.hide();
    }
}
