/*
 * Extracts one frame of a video in the background and hands it to the list activity's showResume,
 * along with the path and whether the request came from another app. The Uri is resolved from the
 * path in the constructor, on the calling thread. If extraction returns null, the placeholder
 * bitmap is passed instead.
 */
package com.calvaren.ivideoplayer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

class VideoFrameTask extends AsyncTask{
	
	final list_activity activity;
	
	private Bitmap thumbnail;
	private int row, column;
	private String path;
	private Uri uri;
	private boolean fromOtherApp;
	
	VideoFrameTask(list_activity activity, String path, boolean fromOtherApp, int row, int column) {
		this.activity = activity;
		this.path = path;
		this.uri = activity.uriForPath(path);
		this.fromOtherApp = fromOtherApp;
		this.row = row;
		this.column = column;
	}
	
	protected Void extractFrame(Void... params){
		thumbnail = activity.loadThumbnail(uri, path, row, column);
		return null;
	}
	
	protected void showFrame(Void valid){
		super.onPostExecute(valid);
		if (thumbnail!=null){
			activity.showResume(thumbnail, path, fromOtherApp);
		}
		else{
			activity.showResume(activity.placeholderBitmap, path, fromOtherApp);
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return extractFrame((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showFrame((Void)result);
	}
	
}
