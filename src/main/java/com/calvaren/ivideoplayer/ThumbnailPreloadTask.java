/*
 * Fills the activity's thumbnailCache in the background for every video of every folder, in list
 * order. Slots already filled, for example by row tasks, are skipped. A failed load stores the
 * placeholder, so the slot is not retried. The indexes assume the cache was sized from this same
 * folders list.
 */
package com.calvaren.ivideoplayer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.ArrayList;

class ThumbnailPreloadTask extends AsyncTask{
	
	final list_activity activity;
	ArrayList folders;
	
	ThumbnailPreloadTask(list_activity activity, ArrayList folders) {
		this.activity = activity;
		this.folders = folders;
	}
	
	protected Void preloadThumbnails(Void... params){
		for (int group=0, groupCount = folders.size(); group<groupCount; group++){
			ArrayList videos = ((VideoFolder)folders.get(group)).getVideos();
			for(int child=0, childCount = videos.size(); child<childCount; child++){
				VideoItem videoItem = (VideoItem) videos.get(child);
				if (activity.thumbnailCache[group][child]==null){
					Bitmap thumbnail = activity.loadThumbnail(
							videoItem.getUri(), videoItem.getPath(), group, child);
					if (thumbnail==null){
						activity.thumbnailCache[group][child]=
								activity.placeholderBitmap;
					}
					else{
						activity.thumbnailCache[group][child]=thumbnail;
					}
				}
			}
		}
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return preloadThumbnails((Void[]) params);
	}
	
}
