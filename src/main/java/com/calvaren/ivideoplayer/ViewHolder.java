/*
 * Holds a list row's icon and title views, so rebinding skips repeated findViewById calls.
 */
package com.calvaren.ivideoplayer;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	ImageView icon;
	TextView title;
}
