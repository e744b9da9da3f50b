/*
 * Handles a tap on a video row in the folder list. It records the tapped path on the list
 * activity. If that file exists, it keeps the row's cached thumbnail and the path and loads the
 * video into the activity's video view; otherwise it shows an error toast.
 */
package com.calvaren.ivideoplayer;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.File;

class ListChildClickListener implements ExpandableListView.OnChildClickListener{
	
	final list_activity activity;
	
	ListChildClickListener(list_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		activity.playRequested = true;
		activity.currentPath = (String) parent.getExpandableListAdapter()
				.getChild(groupPosition, childPosition);
		// The path comes from the media index and may name a file no longer on disk.
		if (new File(activity.currentPath).exists()){
			activity.lastThumbnail = activity.thumbnailCache[groupPosition][childPosition];
			activity.lastPath = activity.currentPath;
			activity.videoView.setVisibility(View.VISIBLE);
			activity.videoView.setVideoPath(activity.currentPath);
		}
		else {
			Toast.makeText(activity.getApplicationContext(),
						"File path error, try open from file manager.", Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
}
