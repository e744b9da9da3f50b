/*
 * Shows and edits the shared "vsp" preferences. onCreate binds the views, attaches listeners,
 * restores the checkbox states and then builds the sleep-timer spinner, in that order. Listeners
 * and applyTimer reach the screen through static fields. A timer choice leaves this screen only as
 * a "timer" broadcast carrying hour, minute, option index, label and the fromOtherApp flag from
 * the launching intent. Each onResume reloads the brightness bar from the system setting.
 */
package com.calvaren.ivideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Views, prefs and context are static so that applyTimer and the listener classes can
 * reach them; they always point at the most recently created settings screen.
 */
public class settings_activity extends Activity {
    static SeekBar brightnessBar;
    static int brightness;
    static Context context;
    static Spinner timerSpinner;
    static int timerIndex;
    static boolean fromOtherApp;
    static CheckBox chooserCheckBox, tapCheckBox, childLockCheckBox;
    public static SharedPreferences prefs;
    WindowManager.LayoutParams windowParams;
    /**
     * Index 0 ("None") is what vplayer_activity writes to "index" on create and destroy, and index
     * 7 ("Custom") makes setupTimerSpinner look up "customTime". Custom times are inserted at
     * index 8.
     */
    String[] timerOptions = {"None", "5 mins", "10 mins", "15 mins", "30 mins", "45 mins", "60 mins", "Custom"};
    /**
     * The array is copied into an ArrayList because the list returned by Arrays.asList is
     * fixed-size. ArrayAdapter.insert in selectCustomTime would then throw
     * UnsupportedOperationException.
     */
    ArrayList timerOptionList = new ArrayList(Arrays.asList(timerOptions));
    static ArrayAdapter timerAdapter;
    static boolean ignoreTimerSelection;

    //bind xml elements to their fields so we can alter them later as per user preferences
    private void bindViews() {
        chooserCheckBox = (CheckBox) findViewById(R.id.chooserCB);
        tapCheckBox = (CheckBox) findViewById(R.id.tapCB);
        childLockCheckBox = (CheckBox) findViewById(R.id.childCB);
        brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);

        timerSpinner = (Spinner) findViewById(R.id.timerSpinner);
    }

    //broadcast intent when auto-off timer is set so that respective activity can stop automatically
    static void applyTimer(int hours, int minutes, int timerOption, String timeString) {
        Intent intent = new Intent("timer");
        intent.putExtra("hour", hours);
        intent.putExtra("minute", minutes);
        intent.putExtra("index", timerOption);
        intent.putExtra("timeStr", timeString);
        intent.putExtra("fromOtherApp", fromOtherApp);
        context.sendBroadcast(intent);
    }

    //select the spinner item matching the given time, adding it after the preset options if it is missing
    static void selectCustomTime(String value) {
        boolean itemFound = false;
        int count = timerAdapter.getCount();
        // The items are compared as strings with equals, so a value is found only if its text
        // matches exactly.
        for (int i = 0; i < count; i++) {
            if (timerAdapter.getItem(i).equals(value)) {
                itemFound = true;
                timerSpinner.setSelection(i);
                break;
            }
        }
        if (!itemFound) {
            // With the 8 presets at 0–7, index 8 is just after "Custom". An earlier custom entry
            // at 8 is pushed to 9. The adapter must hold at least 8 items, or the underlying
            // ArrayList.add throws IndexOutOfBoundsException.
            timerAdapter.insert(value, 8);
            timerSpinner.setSelection(8);
        }
    }

    private void restoreSettings() {
        //Restore the settings from the SharedPrefs file.
        if (prefs.getBoolean("videChooser", true)) {
            // attachListeners has already run, so every setChecked here that changes a box's state
            // fires its listener.
            chooserCheckBox.setChecked(false);
        } else {
            chooserCheckBox.setChecked(true);
        }
        if (prefs.getBoolean("tapPlay", false)) {
            tapCheckBox.setChecked(true);
        } else {
            tapCheckBox.setChecked(false);
        }
        if (prefs.getBoolean("childLock", false)) {
            childLockCheckBox.setChecked(true);
        } else {
            childLockCheckBox.setChecked(false);
        }
        // 255 matches the 0–255 range read from SCREEN_BRIGHTNESS in onResume, and it is set
        // before onResume sets the progress.
        brightnessBar.setMax(255);
    }

    private void attachListeners() {
        chooserCheckBox.setOnCheckedChangeListener(new VideoChooserCheckListener(this));
        tapCheckBox.setOnCheckedChangeListener(new TapPlayCheckListener(this));
        childLockCheckBox.setOnCheckedChangeListener(new ChildLockCheckListener(this));
        brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
    }

    void setupTimerSpinner() {
        timerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, timerOptionList);
        timerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timerSpinner.setAdapter(timerAdapter);
        // Raised before the saved selection is applied and before the listener exists. Nothing in
        // this class lowers it again.
        ignoreTimerSelection = true;
        timerIndex = prefs.getInt("index", 0);
        // Index 7 restores the stored custom label. If "customTime" is missing, the spinner stays
        // at its default position 0 ("None").
        if (timerIndex == 7) {
            String customTime = prefs.getString("customTime", null);
            if (customTime != null) {
                selectCustomTime(customTime);
            }
        } else {
            timerSpinner.setSelection(timerIndex);
        }
        timerSpinner.setOnItemSelectedListener(new TimerSpinnerListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first so the static applyTimer, called from listeners, broadcasts through the
        // newest settings screen.
        context = settings_activity.this;
        // The same "vsp" file that vplayer_activity reads for "videChooser" and resets "index" in.
        prefs = getSharedPreferences("vsp", Context.MODE_PRIVATE);
        setContentView(R.layout.settings_layout);
        // Forwarded in every timer broadcast by applyTimer.
        fromOtherApp = getIntent().getBooleanExtra("fromOtherApp", false);

        bindViews();
        attachListeners();
        restoreSettings();
        setupTimerSpinner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.action_close:
                // Closing through the menu behaves exactly like the back key.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the read fails, brightness keeps its previous static value (0 before any
            // successful read), and the bar shows that.
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        brightnessBar.setProgress(brightness);
    }
}
