/*
 * Maps a timer spinner choice to a length and applies it. Positions 0 to 6 give 0, 5, 10, 15, 30,
 * 45 and 60 minutes and are applied at once with that entry's label. Position 7 opens the custom
 * time picker instead. When ignoreTimerSelection is set, one selection is skipped, and the flag is
 * cleared after every call.
 */
package com.calvaren.ivideoplayer;

import android.view.View;
import android.widget.AdapterView;

class TimerSpinnerListener implements AdapterView.OnItemSelectedListener{
	
	final settings_activity activity;
	
	TimerSpinnerListener(settings_activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if(!settings_activity.ignoreTimerSelection){
			int hrs = 0;
			int mins = 0;
			switch(position){
				case 0 : mins = 0;
				break;
				case 1: mins = 5;
				break;
				case 2: mins = 10;
				break;
				case 3: mins = 15;
				break;
				case 4: mins = 30;
				break;
				case 5: mins = 45;
				break;
				case 6: mins = 60;
				break;
				case 7: new TimerPickerDialogFragment().show(
						activity.getFragmentManager(), "timerPick");
			}
			if(position<7){
				settings_activity.applyTimer(hrs, mins, position,
						(String) settings_activity.timerAdapter.getItem(position));
			}
		}
		settings_activity.ignoreTimerSelection = false;
	}
	
	@Override
	public void onNothingSelected(AdapterView parent) {
		//empty
	}
	
}
