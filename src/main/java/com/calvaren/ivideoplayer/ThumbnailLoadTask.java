/*
 * Loads one list row's thumbnail off the UI thread and then shows it if the row still wants it.
 * The background step fills the activity's thumbnailCache slot only while that slot is empty,
 * using the placeholder bitmap when loading fails. The UI step sets the image only if the view
 * still shows the placeholder and still carries this path as its tag.
 */
package com.calvaren.ivideoplayer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ThumbnailLoadTask extends AsyncTask{
	
	final list_activity activity;
	
	/**
	 * Weak, so a pending task does not keep a row view alive after the row is gone.
	 */
	private final WeakReference viewRef;
	private Bitmap thumbnail = null;
	private int row, column;
	private Uri uri;
	private String path;
	
	ThumbnailLoadTask(list_activity activity, ImageView imageView, int row, int column, Uri uri, String path) {
		this.activity = activity;
		this.row = row;
		this.column = column;
		this.uri = uri;
		this.path = path;
		// The path tag lets showThumbnail spot a recycled row now bound to another video.
		imageView.setTag(path);
		viewRef = new WeakReference(imageView);
	}
	
	protected Void loadThumbnail(Void... params){
		thumbnail = activity.loadThumbnail(uri, path, row, column);
		//insert new thumbnail into cache
		if (activity.thumbnailCache[row][column]==null){
			if (thumbnail!=null){
				activity.thumbnailCache[row][column]=thumbnail;
			}
			else{
				activity.thumbnailCache[row][column]=activity.placeholderBitmap;
			}
		}
		return null;
	}
	
	protected void showThumbnail(Void valid){
		super.onPostExecute(valid);
		if (viewRef != null) {
			final ImageView imageView = (ImageView)viewRef.get();
			if (imageView != null && imageView.getDrawable().getConstantState().equals
					(activity.placeholderState) && path.equals(imageView.getTag())) {
				if (thumbnail!=null) {
					imageView.setImageBitmap(thumbnail);
				} else {
					imageView.setImageBitmap(activity.placeholderBitmap);
				}
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadThumbnail((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showThumbnail((Void) result);
	}
	
}
