/*
 * Orders VideoItem objects by full path, ignoring case; within one folder that means by file name.
 */
package com.calvaren.ivideoplayer;

import java.util.Comparator;

class VideoNameComparator implements Comparator{
	@Override
	public int compare(Object video1, Object video2) {
		return ((VideoItem)video1).getPath().compareToIgnoreCase(
				((VideoItem)video2).getPath());
	}
}
