/*
 * Handles taps on folder headers, toggling the tapped folder and updating the activity's expand
 * icon. Returning true stops the list's own toggle.
 */
package com.calvaren.ivideoplayer;

import android.view.View;
import android.widget.ExpandableListView;

class ListGroupClickListener implements ExpandableListView.OnGroupClickListener{
	
	final list_activity activity;
	
	ListGroupClickListener(list_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Expanding one group collapses every other, so at most one stays open.
		if(!parent.isGroupExpanded(groupPosition)){
			// Loops to the activity's stored groupCount, which has to match the adapter's group
			// count.
			for (int i=0; i<activity.groupCount; i++){
				if(i!=groupPosition){
					activity.listView.collapseGroup(i);
				}
				else{
					activity.listView.expandGroup(groupPosition);
				}
			}
			activity.updateExpandIcon(false);
		}
		else{
			activity.listView.collapseGroup(groupPosition);
			activity.updateExpandIcon(true);
		}
		return true;
	}
	
}
