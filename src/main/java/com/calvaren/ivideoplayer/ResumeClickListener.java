/*
 * Resume button handler on the list screen. It picks dplayer_activity when resumeFromOtherApp is
 * set and vplayer_activity otherwise, marks the intent "resume" and reorders any running instance
 * to the front. A vplayer_activity created fresh by this intent shows "No history" and backs out.
 */
package com.calvaren.ivideoplayer;

import android.content.Intent;
import android.view.View;

class ResumeClickListener implements View.OnClickListener {

        final list_activity activity;

        ResumeClickListener(list_activity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v){
            Intent intent;
            if(activity.resumeFromOtherApp){
                intent = new Intent(activity.getApplicationContext(), dplayer_activity.class);
            }else{
                intent = new Intent(activity.getApplicationContext(), vplayer_activity.class);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("resume", true);
            activity.startActivity(intent);
        }
    }
