/*
 * Holds one scanned video's file path and content Uri, plus the list activity that created it.
 */
package com.calvaren.ivideoplayer;

import android.net.Uri;

public class VideoItem{
	
	final list_activity activity;
	
	private String path;
	private Uri uri;

	VideoItem(list_activity activity, String path, Uri uri) {
		this.activity = activity;
		this.path = path;
		this.uri = uri;
	}
	
	String getPath(){
		return path;
	}
	
	Uri getUri(){
		return uri;
	}
	
}
