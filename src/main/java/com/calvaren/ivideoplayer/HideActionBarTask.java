/*
 * Runnable that hides the player's action bar when run, and does nothing while the activity's
 * actionBar field is null.
 */
package com.calvaren.ivideoplayer;

class HideActionBarTask implements Runnable {
    final dplayer_activity activity;

    HideActionBarTask(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.actionBar != null) {
            this.activity.actionBar.hide();
        }
    }
}
