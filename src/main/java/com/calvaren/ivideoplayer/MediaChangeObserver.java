/*
 * On each observed content change, cancels any pending refresh task and reposts it 500 ms later. A
 * burst of changes therefore yields one refresh once they settle.
 */
package com.calvaren.ivideoplayer;

import android.database.ContentObserver;
import android.os.Handler;

public class MediaChangeObserver extends ContentObserver{
	
	final list_activity activity;
	
	public MediaChangeObserver(list_activity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		activity.handler.removeCallbacks(activity.refreshTask);
		activity.handler.postDelayed(activity.refreshTask, 500);
	}
	
}
