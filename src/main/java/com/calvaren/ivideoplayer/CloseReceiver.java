/*
 * Finishes the dplayer_activity it was built with whenever a broadcast it is registered for
 * arrives, whatever the intent carries.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {
    final dplayer_activity activity;

    CloseReceiver(dplayer_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
