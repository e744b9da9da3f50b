/*
 * Finishes the owning vplayer_activity whenever a broadcast it is registered for arrives, whatever
 * the intent carries.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VplayerCloseReceiver extends BroadcastReceiver {
    private final vplayer_activity activity;

    VplayerCloseReceiver(vplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
