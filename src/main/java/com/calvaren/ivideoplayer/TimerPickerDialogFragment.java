/*
 * Lets the user pick a custom timer length as hours and minutes on a 24-hour picker that starts at
 * 0:00. On confirm it builds a label, shows it in the settings spinner, saves it as customTime and
 * applies the timer with spinner position 7. Picking 0:00 instead resets the spinner to its first
 * entry.
 */
package com.calvaren.ivideoplayer;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.TimePicker;

public class TimerPickerDialogFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TimePickerDialog timePickerDialog = new TimePickerDialog(
				getActivity(), this, 0, 0, true);
		
		TextView title = new TextView(getActivity());
		title.setText(R.string.timerDialogTitle);
		title.setTextSize(20f);
		title.setTextColor(getResources().getColor(R.color.lblue));
		title.setPadding(0, 15, 0, 15);
		title.setGravity(Gravity.CENTER);
		timePickerDialog.setCustomTitle(title);
		// Cancel goes through TimerCancelListener, which resets the spinner.
		timePickerDialog.setButton(
				DialogInterface.BUTTON_NEGATIVE, "Cancel", new TimerCancelListener(this));
		
		return timePickerDialog;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		if(hourOfDay==0&&minute==0){
			settings_activity.timerSpinner.setSelection(0);
		}
		else{
			String timerString;
			// Labels use singular or plural, e.g. 0:01 gives "1 min", 2:00 gives "2 hours" and
			// 1:05 gives "1 h 5 mins".
			if (hourOfDay==0){
				if (minute==1){
					timerString = minute + " min";
				}
				else{
					timerString = minute + " mins";
				}
			}
			else if(minute==0){
				if (hourOfDay==1){
					timerString = hourOfDay + " hour";
				}
				else{
					timerString = hourOfDay + " hours";
				}
			}
			else{
				timerString = hourOfDay + " h " + minute + " mins";
			}
			settings_activity.selectCustomTime(timerString);
			settings_activity.prefs.edit().putString("customTime", timerString).apply();
			settings_activity.applyTimer(hourOfDay, minute, 7, timerString);
		}
	}
}
