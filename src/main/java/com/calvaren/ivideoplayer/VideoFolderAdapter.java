/*
 * Expandable-list adapter with one group per VideoFolder and one child per VideoItem, each
 * labelled by the last path segment. Child rows reuse inflated views through a ViewHolder. Each
 * child's icon comes from the activity's thumbnailCache, indexed by group and child. An empty
 * cache slot shows the placeholder and starts a ThumbnailLoadTask on the shared thread pool. Ids
 * are positions, so they stay stable only while the folder list is unchanged.
 */
package com.calvaren.ivideoplayer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoFolderAdapter extends BaseExpandableListAdapter{
	
	final list_activity activity;
	
	private final ArrayList folders;
	
	VideoFolderAdapter(list_activity activity, ArrayList folders) {
		this.activity = activity;
		this.folders = folders;
	}
	
	@SuppressWarnings("unchecked")
	public VideoFolder getFolder(int groupPosition){
		return (VideoFolder) folders.get(groupPosition);
	}
	
	@SuppressWarnings("unchecked")
	public String getVideoPath(int groupPosition, int childPosition){
		return ((VideoItem) ((VideoFolder) folders.get(groupPosition)).getVideos()
				.get(childPosition)).getPath();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the path string, which ListChildClickListener casts to String.
		return getVideoPath(groupPosition, childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		View view = convertView;
		ViewHolder vh;
		
		// Looks up the two subviews once per new row; recycled rows reuse the holder stored in
		// their tag.
		if (view == null){
			view = activity.getLayoutInflater().inflate(R.layout.target_item, parent, false);
			vh = new ViewHolder();
			vh.icon = (ImageView) view.findViewById(R.id.item_icon);
			vh.title = (TextView) view.findViewById(R.id.item_title);
			view.setTag(vh);
		}
		else{
			vh = (ViewHolder) view.getTag();
		}
		String path = getVideoPath(groupPosition, childPosition);
		// Shows only the file name, e.g. /sdcard/Movies/a.mp4 gives a.mp4; a path with no slash is
		// shown whole, since lastIndexOf gives -1.
		vh.title.setText(path.substring(path.lastIndexOf("/")+1));
		
		Bitmap thumbnail = activity.thumbnailCache[groupPosition][childPosition];
		// The placeholder is set first because ThumbnailLoadTask replaces only an image whose
		// state still matches the placeholder.
		if (thumbnail == null){
			vh.icon.setImageDrawable(activity.placeholderDrawable);
			new ThumbnailLoadTask(activity, vh.icon, groupPosition, childPosition,
					((VideoItem) getFolder(groupPosition).getVideos().get(childPosition)).getUri(),
					getVideoPath(groupPosition, childPosition))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
		else{
			vh.icon.setImageBitmap(thumbnail);
		}
		
		return view;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int getChildrenCount(int groupPosition) {
		return ((VideoFolder) folders.get(groupPosition)).getVideos().size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return getFolder(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return folders.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		View view = convertView;
		if (view == null){
			view = activity.getLayoutInflater().inflate(R.layout.foldertext_layout,
					parent, false);
		}
		// Shows the last folder segment, e.g. /sdcard/Movies gives Movies.
		String path = getFolder(groupPosition).getPath();
		((TextView) view.findViewById(R.id.foldertext))
				.setText(path.substring(path.lastIndexOf("/")+1));
		
		return view;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
