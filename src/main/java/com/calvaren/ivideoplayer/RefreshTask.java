/*
 * A Runnable that, each time it runs, starts a new VideoScanTask for the list screen on
 * AsyncTask's shared thread pool rather than the serial executor.
 */
package com.calvaren.ivideoplayer;

import android.os.AsyncTask;

class RefreshTask implements Runnable {

        private final list_activity activity;

        RefreshTask(list_activity ctx) {
            activity = ctx;
        }

        @Override
        public void run() {
            new VideoScanTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
