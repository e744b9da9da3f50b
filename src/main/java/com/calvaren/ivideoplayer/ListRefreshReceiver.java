/*
 * Debounces broadcasts for the list screen. Each one cancels any queued refreshTask and reposts it
 * 500 ms later, so a burst of broadcasts gives a single refresh 500 ms after the last one.
 */
package com.calvaren.ivideoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRefreshReceiver extends BroadcastReceiver {
        final list_activity activity;

        ListRefreshReceiver(list_activity activityCtx) {
            activity = activityCtx;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.handler.removeCallbacks(activity.refreshTask);
            activity.handler.postDelayed(activity.refreshTask, 500);
        }
    }
