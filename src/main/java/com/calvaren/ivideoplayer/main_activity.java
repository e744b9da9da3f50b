/*
 * Home screen with four image buttons, each wired to its own listener class. Any intent whose
 * "exit" extra is not null triggers onBackPressed, both when the activity is created and when the
 * intent is delivered to the running instance; list_activity's exit item sends such an intent with
 * CLEAR_TOP. Every creation also resets the stored "index" preference to 0.
 */
package com.calvaren.ivideoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageButton;

public class main_activity extends Activity {
    public SharedPreferences prefs;

    private void setupButtons() {
        ImageButton chooseButton = (ImageButton) this.findViewById(R.id.chooseicon);
        ImageButton helpButton = (ImageButton) this.findViewById(R.id.helpicon);
        ImageButton exitButton = (ImageButton) this.findViewById(R.id.exiticon);
        ImageButton settingsButton = (ImageButton) this.findViewById(R.id.settingsicon);
        chooseButton.setOnClickListener(new OpenVideosClickListener(this));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
        exitButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Restarts with its own intent so that onCreate picks the layout for the new orientation.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.finish();
        this.startActivity(this.getIntent());
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = this.getSharedPreferences("vsp", MODE_PRIVATE);
        Intent intent = this.getIntent();
        String flag = intent.getStringExtra("exit");

        // onBackPressed runs before any layout is set, and the rest of onCreate still runs after
        // it.
        if (flag != null) {
            this.onBackPressed();
        }

        // Anything but portrait uses the horizontal layout.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setContentView(R.layout.home_layout);
        } else {
            this.setContentView(R.layout.home_layout_horizontal);
        }

        this.setupButtons();
        // TimerReceiver writes "index" and TimerPauseTask clears it; creating this screen always
        // clears it as well.
        this.prefs.edit().putInt("index", 0).apply();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String flag = intent.getStringExtra("exit");
        if (flag != null) {
            this.onBackPressed();
        }
    }
}
