/*
 * On any broadcast it receives, it sets the list screen's pendingRestart flag. It does nothing
 * else, and nothing in this class reads the flag.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRestartReceiver extends BroadcastReceiver {
        final list_activity activity;

        ListRestartReceiver(list_activity activityCtx) {
            activity = activityCtx;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.pendingRestart = true;
        }
    }
